/*
 * Hosts one web app inside an AgentWeb view and bridges it to native features. The page comes from
 * the intent's "type" extra, where 1 selects the operations path and any other value the service
 * path, plus an optional "url" route suffix. Native results go back to the page as calls to named
 * JavaScript functions through quickCallJs: scan results, location fixes, app info and one-tap
 * login tokens. A file chooser request from the page is held in mFilePathCallback until a camera,
 * gallery or ID-card capture activity returns to onActivityResult, which answers it and clears it.
 * Location starts only after permission is granted, which clears isNeedCheck and creates
 * mLocationClient; at start-up the activity also checks for a newer app version and prepares the
 * one-tap login screen used later by displayLogin.
 */
package com.ixrovo.operation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.ApkUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.view.AuthThemeConfig;
import com.cmic.sso.sdk.view.CheckBoxListener;
import com.cmic.sso.sdk.view.LoginClickListener;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCapture;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureConfig;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureFactory;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureResult;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.ixrovo.operation.common.CommonWebChromeClient;
import com.ixrovo.operation.model.AppVersion;
import com.ixrovo.operation.utils.Constant;
import com.ixrovo.operation.utils.DataCleanManager;
import com.ixrovo.operation.utils.SpUtils;
import com.ixrovo.operation.utils.StatusBarUtils;
import com.ixrovo.operation.utils.StringFormat;
import com.ixrovo.operation.webjs.WebAppInterface;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnButtonClickListener so that updateApp can pass this activity as the update dialog's
 * button listener; onButtonClick does nothing with the clicked id.
 */
public class WebViewActivity extends AppCompatActivity implements OnButtonClickListener {
    protected AgentWeb mAgentWeb;
    public WebView webView;
    public final String TAG = "WebViewActivity";
    Dialog alertDialog;
    private LinearLayout mLinearLayout;
    /**
     * Serves two roles: it is the prefix of every page URL built here, and it is the origin
     * isPortalOrigin compares against before granting geolocation to a page.
     */
    public static final String BASE_URL = "https://portal.example";
    /**
     * Both paths end in "#/", so the "url" extra appended in onResume becomes a hash route; for
     * example "login" loads the operations page at "index.html#/login".
     */
    public static final String OPERATION_URL = "/Web/operations-mob/dist/index.html#/";
    public static final String SERVICE_URL = "/Web/service-mob/dist/index.html#/";
    /**
     * Used both as the default scanType and as a request code matched in onActivityResult: a scan
     * returned under this code goes to handleLoginScanSuccess, one under REQUEST_CODE_SCAN_TWO to
     * handleManageGateWorkScanSuccess.
     */
    protected static final int REQUEST_CODE_SCAN_ONE = 1001;
    protected static final int REQUEST_CODE_SCAN_TWO = 1002;
    private static final int REQUEST_CODE_CAMERA = 1003;
    /**
     * Read only when the camera and storage grant arrives, since ScanUtil.startScan is called with
     * it there, so setScanType must run before requestCameraPermission to pick which page callback
     * gets the scan.
     */
    private int scanType = REQUEST_CODE_SCAN_ONE;
    private DownloadManager manager;
    /**
     * The value 123 serves both as the camera request code given to EasyPermission and as the
     * request code of the photo chooser activity; the two never collide because one result arrives
     * in onRequestPermissionsResult and the other in onActivityResult.
     */
    private static final int REQUEST_CODE = 123;
    private static final int PERMISSION_REQUEST_CODE_CAMERA = REQUEST_CODE;
    protected static final int CAMERA_REQ_CODE = 1;
    /**
     * Content URI of the file created for the latest capture; it is the answer given to the page
     * when a camera returns no data, and the URI sent to the media scanner.
     */
    private Uri imageUri;
    /*
     *图片1的类型
     */
    private int photo_type = 3;            //没有标识
    /**
     * photo_type takes one of these three values in onShowFileChooser; its initial value 3 matches
     * none of them, so handleTakePhoto would fall through to the plain photo chooser.
     */
    private static final int PHOTO_TYPE_OTHER = 0;
    private static final int PHOTO_TYPE_ID_CARD_FRONT = 1;
    private static final int PHOTO_TYPE_ID_CARD_BACK = 2;
    /**
     * The page's pending file chooser callback. Each path that answers it sets it back to null
     * afterwards, and a new chooser request first answers any older one with null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mAccessToken;
    private AuthnHelper mAuthnHelper;
    private TokenListener mListener;
    /**
     * Request code handed to loginAuth together with mListener in displayLogin.
     */
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
    /**
     * Message code that MyHandler turns into a formatted update of mResultDialog.
     */
    private static final int RESULT = 273;
    protected static final int RESULT_OF_SIM_INFO = 546;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 0;
    /**
     * Coarse and fine location, requested together by checkPermissions.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Stays true until location permission is first granted; the permission callbacks test and
     * clear it so initAMapLocation runs from them only once, and once it is false onResume
     * rebuilds the client if it is missing.
     */
    private boolean isNeedCheck = true;
    public AMapLocationClient mLocationClient = null;
    /**
     * Reports each fix to the page through locationCallBack with two string arguments: the error
     * code and either "longitude,latitude" or the error text. A fix at longitude 120.5 and
     * latitude 30.2 arrives as ("0", "120.5,30.2"); a null location is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 marks a successful fix; every other code takes the failure
                // branch below.
                if (aMapLocation.getErrorCode() == 0) {
                    // 可在其中解析amapLocation获取相应内容
                    Log.i("经度", String.valueOf(aMapLocation.getLongitude()));
                    Log.i("纬度", String.valueOf(aMapLocation.getLatitude()));
                    mAgentWeb.getJsAccessEntrace().quickCallJs("locationCallBack", String.valueOf(aMapLocation.getErrorCode()), aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
                } else {
                    //定位失败
                    Toast.makeText(WebViewActivity.this, "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo(), Toast.LENGTH_LONG).show();
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // Failures use the same page function as successes, so the page tells them
                    // apart by a first argument other than "0".
                    mAgentWeb.getJsAccessEntrace().quickCallJs("locationCallBack", String.valueOf(aMapLocation.getErrorCode()), aMapLocation.getErrorInfo());
                }
            }
        }
    };
    public AMapLocationClientOption mLocationOption = null;
    AuthThemeConfig.Builder themeConfigBuilder;
    /**
     * A Handler built with no looper binds to the thread that creates it, which here is the thread
     * constructing the activity; messages posted from the login listener therefore update the
     * dialog on that thread.
     */
    Handler mHandler = new MyHandler(this);
    /**
     * mResultString is written by mListener before it posts a message, and MyHandler reads it when
     * the message is handled, so the dialog shows the latest result.
     */
    public ResultDialog mResultDialog;
    public String mResultString;

    /**
     * Holds the activity only through a WeakReference so that queued messages do not keep a
     * destroyed activity alive, and drops any message that arrives once the activity is gone or
     * finishing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WebViewActivity> referenceActivity;

        private MyHandler(WebViewActivity activity) {
            referenceActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebViewActivity activity = referenceActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case RESULT:
                    // RESULT messages show the result run through StringFormat.logcatFormat, while
                    // RESULT_OF_SIM_INFO messages show mResultString unchanged.
                    activity.mResultDialog.setResult(StringFormat.logcatFormat(activity.mResultString));
                    break;
                case RESULT_OF_SIM_INFO:
                    activity.mResultDialog.setResult(activity.mResultString);
                    break;
                default:
                    break;
            }
        }
    }

    final CommonWebChromeClient mWebChromeClient = new CommonWebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i("定位类型", message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // 配置权限（同样在WebChromeClient中实现）
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is allowed only for pages whose origin matches BASE_URL; every other
            // origin is refused.
            boolean allow = isPortalOrigin(origin);
            // Passing false as the third argument keeps the WebView from remembering the answer,
            // so each later prompt is checked again.
            callback.invoke(origin, allow, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            if (allow) {
                // The superclass prompt handling runs only for an allowed origin; a refused origin
                // has already been answered above.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        // Remembers the callback, works out from the last accept type whether the page wants an ID
        // card front, an ID card back or any photo, then asks for camera permission; a grant opens
        // the matching capture screen through handleTakePhoto, and a refusal answers the page with
        // null so its file input does not stay waiting.
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // A chooser still waiting is answered with null, so the new callback is the one kept.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            //相机权限获取
            if (Objects.equals("image/idcardfront", acceptTypes[acceptTypes.length - 1])) {
                //判断是否是身份证正面识别
                photo_type = PHOTO_TYPE_ID_CARD_FRONT;
            } else if (Objects.equals("image/idcardback", acceptTypes[acceptTypes.length - 1])) {
                //判断是否是身份证反面识别
                photo_type = PHOTO_TYPE_ID_CARD_BACK;
            } else {
                photo_type = PHOTO_TYPE_OTHER;
            }
            EasyPermission.build()
                    .mRequestCode(PERMISSION_REQUEST_CODE_CAMERA)   //请求码
                    .mPerms(Manifest.permission.CAMERA) //所需权限
                    .setAutoOpenAppDetails(true) //跳转设置时是否展示dialog
                    .mAlertInfo(new PermissionAlertInfo("**需要申请摄像头权限", "**摄像头权限说明：用于拍照上传身份证图片，识别图片内容，完成车辆注册")
                    ) //permission申请权限说明弹框
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            Log.e("权限通过", "通过权限");
                            handleTakePhoto();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> mPermissionsDenied) {
                            super.onPermissionsDismiss(requestCode, mPermissionsDenied);
                            Log.i("Permission", "权限被拒绝" + requestCode);
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        }

                        @Override
                        public boolean onDismissAsk(int requestCode, List<String> mPermissionsDeniedForever) {
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                            return super.onDismissAsk(requestCode, mPermissionsDeniedForever);
                        }

                        @Override
                        public void openAppDetails() {
                            super.openAppDetails();
                        }
                    })
                    .requestPermission();
            // Returning true tells the WebView that this client will answer filePathCallback
            // itself, later from the permission or activity result paths.
            return true;
        }
    };

    private String currentPhotoPath = null;

    private boolean isPortalOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri baseUri = Uri.parse(BASE_URL);
        return baseUri.getScheme().equalsIgnoreCase(originUri.getScheme())
                && baseUri.getHost().equalsIgnoreCase(originUri.getHost())
                && baseUri.getPort() == originUri.getPort();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the update check starts first on a background thread, AgentWeb must
        // exist before initWebView loads the page, and initAuthSDK and init prepare the theme and
        // listener that displayLogin later uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        StatusBarUtils.setWindowStatusBarColor(this, "ff27c161");
        webView = new WebView(this);
        mLinearLayout = findViewById(R.id.linearLayout);
        checkUpdate();
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling means a page with any certificate error is never loaded,
                        // rather than continuing past the error.
                        handler.cancel(); // 证书有误时不加载
                    }
                })
                .createAgentWeb()
                .ready()
                .get();
        // Remote debugging is turned on for every WebView in the process, and only in a debuggable
        // build.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initWebView();
        initAuthSDK();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to onResume, which runs next and appends the
        // "url" route if one is present, so a new intent first loads the base page and then the
        // route.
        setIntent(intent);
        int type = intent.getIntExtra("type", 1);
        String basePath = type == 1 ? OPERATION_URL : SERVICE_URL;
        // The web cache is cleared before the reload so the page is fetched again rather than
        // served from cache.
        mAgentWeb.clearWebCache();
        mAgentWeb.getUrlLoader().loadUrl(BASE_URL + basePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String path = intent.getStringExtra("url");
        int type = intent.getIntExtra("type", 1);
        String basePath = type == 1 ? OPERATION_URL : SERVICE_URL;
        // This runs on every resume, so as long as the current intent carries a "url" extra the
        // route is loaded again each time the activity comes back to the front.
        if (path != null) {
            mAgentWeb.getUrlLoader().loadUrl(BASE_URL + basePath + path);
        }
        // Only after permission has been granted once does a resume rebuild a location client that
        // is missing.
        if (!isNeedCheck) {
            if (mLocationClient == null) {
                initAMapLocation();
            }
        }

    }

    /**
     * Loads the base page chosen by "type", exposes a WebAppInterface built on this activity to
     * the page's JavaScript under the name "Android", and sends every download the page starts to
     * an outside app by opening its URL with ACTION_VIEW.
     */
    private void initWebView() {
        Intent webIntent = getIntent();
        int type = webIntent.getIntExtra("type", 1);
        String basePath = type == 1 ? OPERATION_URL : SERVICE_URL;
        String loadUrl = BASE_URL + basePath;
        Log.e("打开的网站", loadUrl);
        mAgentWeb.getUrlLoader().loadUrl(loadUrl);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("Android", new WebAppInterface(this));
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // CATEGORY_BROWSABLE limits the handlers to apps that accept links opened from a
                // browser, such as a browser that can carry out the download.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Entry point kept for the page; it requests the same location permissions as
     * webCheckPermissions.
     */
    public void webCheckLocationPermissions() {
        // 地图需要的权限
        checkPermissions(needPermissions);
    }

    public void webCheckPermissions() {
        // 地图需要的权限
        checkPermissions(needPermissions);
    }

    /**
     * Requests the given permissions under request code 0 with an explanation dialog; on a grant
     * while isNeedCheck is still set, it clears the flag and creates the location client.
     */
    private void checkPermissions(String... needPermissions) {
        EasyPermission.build()
                .mRequestCode(PERMISSION_REQUEST_CODE_LOCATION)   //请求码
                .mPerms(needPermissions) //所需权限
                .setAutoOpenAppDetails(true) //跳转设置时是否展示dialog
                .mAlertInfo(new PermissionAlertInfo("**需要申请位置权限", "**位置权限说明：登陆后获取当前手机的位置，跟踪车辆位置。")
                ) //permission申请权限说明弹框
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        Log.e("权限允许", "允许权限" + isNeedCheck);
                        // The flag keeps a second grant callback, such as the one from
                        // onRequestPermissionsResult for the same request code, from building
                        // another client.
                        if (isNeedCheck) {
                            Log.e("onPermissionsAccess", "获取权限成功");
                            //获取权限之后的操作
                            isNeedCheck = false;
                            initAMapLocation();
                        }

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> mPermissionsDenied) {
                        super.onPermissionsDismiss(requestCode, mPermissionsDenied);
                        Log.i("Permission", "权限被拒绝" + requestCode);
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> mPermissionsDeniedForever) {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }
                        return super.onDismissAsk(requestCode, mPermissionsDeniedForever);
                    }

                    @Override
                    public void openAppDetails() {
                        super.openAppDetails();
                    }
                })
                .requestPermission();
    }

    /**
     * @param permissions 需要检查的权限数组
     * @return 未授权或需要说明的权限列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 请求相机权限
    public void requestCameraPermission() {
        Log.e(TAG, "请求相机权限");
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_REQ_CODE);
    }

    //处理权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded to EasyPermission first, which drives the camera and location
        // callbacks set up with EasyPermission.build, before this activity's own switch looks at
        // it.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case CAMERA_REQ_CODE:
                // The length check matches the two permissions asked for in
                // requestCameraPermission, so a result missing either one starts no scan.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已被授予
                    ScanUtil.startScan(this, scanType, null);
                }
                break;
            // PERMISSION_REQUEST_CODE_LOCATION is 0, the same code used by the EasyPermission
            // location request, so both paths see a grant; only the first, while isNeedCheck is
            // set, starts location.
            case PERMISSION_REQUEST_CODE_LOCATION:
                Log.e("verifyper是否有权限", String.valueOf(verifyPermissions(grantResults)));
                if (isNeedCheck && verifyPermissions(grantResults)) {
                    Log.e("是否进入这里", "进入了");
                    isNeedCheck = false;
                    initAMapLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按键响应，在WebView中查看网页时，按返回键的时候按浏览历史退回,如果不做此项处理则整个WebView返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb consumes the back key while the page has history to go back to; only otherwise
        // does the activity handle it and close.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the permission helper before this activity looks at the request code.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // 处理扫码结果
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SCAN_ONE) {
                HmsScan obj = data.getParcelableExtra(ScanUtil.RESULT);
                if (obj != null) {
                    // 展示解码结果
                    Log.i("扫码结果", obj.getOriginalValue());
                    mAgentWeb.getJsAccessEntrace().quickCallJs("handleLoginScanSuccess", obj.getOriginalValue());
                }
            }

            if (requestCode == REQUEST_CODE_SCAN_TWO) {
                HmsScan obj = data.getParcelableExtra(ScanUtil.RESULT);
                if (obj != null) {
                    // 展示解码结果
                    Log.i("扫码结果", obj.getOriginalValue());
                    mAgentWeb.getJsAccessEntrace().quickCallJs("handleManageGateWorkScanSuccess", obj.getOriginalValue());
                }
            }

            // A returning chooser with no pending callback has nowhere to deliver the picture, so
            // the user gets an error toast instead.
            if (requestCode == REQUEST_CODE) {
                if (mFilePathCallback != null) {
                    answerPhotoChooser(resultCode, data);
                } else {
                    Toast.makeText(WebViewActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
                }
            }

            // The ID card camera writes to the file whose path it was given, so answerOcrPhoto
            // hands back imageUri rather than reading data.
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (mFilePathCallback != null) {
                    answerOcrPhoto(resultCode, data);
                } else {
                    Toast.makeText(WebViewActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (mFilePathCallback != null) {
            // With a cancelled result or no data this reaches answerPhotoChooser, which returns
            // null, or imageUri for a camera capture that has no data.
            answerPhotoChooser(resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusBarUtils.setWindowStatusBarColor(this, "fff2f2f2");
        // Assistant location is stopped before the client is destroyed, releasing its link to the
        // WebView first.
        if (mLocationClient != null) {
            mLocationClient.stopAssistantLocation();
            mLocationClient.onDestroy();
        }
    }

    // 开始拍照，解析拍照照片
    private void handleTakePhoto() {
        // ID card front and back open the OCR camera with their card type; photo type 0, or any
        // other value, opens the general chooser.
        switch (photo_type) {
            case PHOTO_TYPE_ID_CARD_FRONT:
                takePhotoByBaiduOCR("IDCardFront");
                break;
            case PHOTO_TYPE_ID_CARD_BACK:
                takePhotoByBaiduOCR("IDCardBack");
                break;
            default:
                takePhotos();
        }
    }

    /**
     * Builds a chooser whose main entry picks an image from the gallery and whose extra entry
     * takes a photo with the camera; if the file cannot be created, nothing is launched.
     */
    private void takePhotos() {
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (photoFile != null) {
            // FileProvider turns the private file into a content URI that the camera app is
            // allowed to write to.
            imageUri = FileProvider.getUriForFile(this, "com.ixrovo.operation.fileprovider", photoFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera saves the full picture into imageUri and usually
            // returns no data, which answerPhotoChooser treats as a camera capture.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            Intent contentIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooser = Intent.createChooser(contentIntent, "选择照片");
            // EXTRA_INITIAL_INTENTS places the camera capture beside the gallery apps in the same
            // chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});

            startActivityForResult(chooser, REQUEST_CODE);
        }

    }

    /**
     * Starts the OCR camera with the absolute path of a fresh file and the card type string;
     * imageUri points to the same file, so the picture saved there is what the page receives.
     */
    private void takePhotoByBaiduOCR(String type) {
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = FileProvider.getUriForFile(this, "com.ixrovo.operation.fileprovider", photoFile);
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, photoFile.getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, type);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Creates an empty file in the app's external pictures directory; the name is "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp and "_", then the random part File.createTempFile adds, then
     * ".jpg", so two photos in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * On RESULT_OK with no data the answer is imageUri, as the camera wrote there; with data it is
     * data.getData(), or null when that has no URI. Any other result code answers null, and the
     * callback is always cleared afterwards.
     */
    private void answerPhotoChooser(int resultCode, Intent data) {
        Log.e("test", "调用返回方法--answerPhotoChooser");

        Log.e("resultCode", String.valueOf(resultCode));
        if (RESULT_OK == resultCode) {
            // The media scanner is asked to index imageUri whenever the result is OK, whichever
            // source the picture came from.
            updatePhotos();
            Uri[] results = null;
            if (data == null) {
                // If there is not data, then we may have taken a photo
                Log.e("test", "自定义结果：" + imageUri.toString());
                results = new Uri[]{imageUri};
                mFilePathCallback.onReceiveValue(results);
            } else {
                Uri uriOriginUrl = data.getData();
                if (uriOriginUrl != null) {
                    results = new Uri[]{uriOriginUrl};
                    // The loop runs exactly once, logging the single URI in results.
                    for (int i = 0; i < 1; i++) {
                        Log.e("test", "系統返回URI: " + results[i].toString());
                    }
                    mFilePathCallback.onReceiveValue(results);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        } else {
            // 不选择照片，返回一个null值即可
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = null;

    }

    /**
     * On RESULT_OK the page receives the one file the OCR camera wrote; otherwise it receives
     * null. The callback is cleared in both cases.
     */
    private void answerOcrPhoto(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            updatePhotos();
            mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
        } else {
            // 不选择照片，返回一个null值即可
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = null;
    }

    // 更新相册上的照片
    private void updatePhotos() {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to add the file at imageUri to the
        // shared media index.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The recognized ID card arrives in onSuccess, which logs the result and its image.
     */
    private MLCnIcrCapture.CallBack idCallback = new MLCnIcrCapture.CallBack() {
        @Override
        public void onSuccess(MLCnIcrCaptureResult idCardResult) {
            // 识别成功的操作
            Log.i("识别结果", idCardResult.toString());
            Log.i("识别结果图片", idCardResult.cardBitmap.toString());
        }

        @Override
        public void onCanceled() {
            // 用户取消识别的操作
        }

        @Override
        public void onFailure(int retCode, Bitmap bitmap) {
            // 识别失败的操作
        }

        @Override
        public void onDenied() {
            // 用户拒绝权限的操作
        }
    };

    /**
     * Builds a capture config for the card front when isFront is true and the back otherwise, then
     * opens the capture screen; its outcome is reported to idCallback.
     */
    public void startCaptureActivity(boolean isFront) {
        MLCnIcrCaptureConfig config = new MLCnIcrCaptureConfig.Factory()
                .setFront(isFront) // isFront表示识别身份证正反面
                .create();
        MLCnIcrCapture cnCapture = MLCnIcrCaptureFactory.getInstance().getIcrCapture(config);
        // 调用拍照识别方法，传入回调函数，展示拍照识别界面；
        cnCapture.capture(idCallback, this);
    }

    // 更新系统登录记录日志
    public void updateLoginSystemLog(String type) {
        // The record lives in the private preferences file "system-log" under the keys
        // "systemType" and "loginTime".
        SharedPreferences preferences = getSharedPreferences("system-log", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Date date = new Date();
        // A FULL date instance formats only the date, in Chinese, with no time of day, so two
        // logins on the same day store the same loginTime.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.CHINA);
        String loginTime = df.format(date);
        editor.putString("systemType", type);
        editor.putString("loginTime", loginTime);
        // apply writes to disk in the background; the in-memory values are visible at once to
        // later reads.
        editor.apply();
    }

    public void updateLoginOut() {
        SharedPreferences preferences = getSharedPreferences("system-log", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Logging out keeps both keys but sets them to empty strings instead of removing them.
        editor.putString("systemType", "");
        editor.putString("loginTime", "");
        editor.apply();
    }

    public void setScanType(int scanType) {
        // Takes effect only for scans started after this call, since the value is read when the
        // camera grant arrives.
        this.scanType = scanType;
    }


    private void initAMapLocation() {
        //初始化定位
        try {
            // Both privacy calls are made before the client is constructed; any exception from
            // this block is printed and leaves location off.
            AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            // Assistant location is bound to AgentWeb's WebView, the one showing the page.
            mLocationClient.startAssistantLocation(mAgentWeb.getWebCreator().getWebView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startLocation() {
        Log.e("mlocation的位置", "mlocation==null:" + (mLocationClient == null));
        // Until location permission leads to initAMapLocation, mLocationClient is null and nothing
        // starts.
        if (mLocationClient != null) {
            // Each call asks for one fix, which is delivered to mLocationListener and from there
            // to the page.
            mLocationClient.startLocation();
        }
    }

    public void checkUpdate() {
        // A new OkHttpClient is built for this one request; enqueue runs the call on an OkHttp
        // thread, so onCreate does not wait for it.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://portal.example/Services/AppControl.ashx?method=GetAppVersion&appName=河道服务").build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A network failure is only logged, and no update prompt is shown.
                Log.i("请求失败", exception.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                // 获取返回的Headers
                Headers responseHeaders = response.headers();
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }
                // 获取返回Data
                Gson gson = new Gson();
                // The body is read once as a string and parsed by Gson into AppVersion.
                AppVersion appVersion = gson.fromJson(response.body().string(), AppVersion.class);
                Log.i("请求结果", appVersion.toString());
                // An update is offered only when the server's versionCode is strictly greater than
                // the installed one; an equal or lower code does nothing.
                if (appVersion.versionCode > ApkUtil.getVersionCode(WebViewActivity.this)) {
                    // onResponse runs on an OkHttp worker thread, so the update dialog and toasts
                    // are shown from the UI thread.
                    runOnUiThread(() -> updateApp(appVersion));
                }
            }
        });
    }

    /**
     * Configures and starts the library's update download: not forced, with notification progress
     * and a jump to the install page when done. The APK is named from versionName, so "1.2.0"
     * gives "ixrovo_operation_v1.2.0.apk", and versionCode, size and update log describe the
     * update in the dialog.
     */
    public void updateApp(AppVersion appVersion) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                .setDialogButtonColor(Color.parseColor("#E743DA"))
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(false)
                .setUsePlatform(true)
                //设置强制更新
                .setForcedUpgrade(false)
                //设置按钮点击监听
                .setButtonClickListener(this)
                ;
        // The manager is kept in a field so that it stays reachable after this method returns.
        manager = DownloadManager.getInstance(this);
        manager.setApkName("ixrovo_operation_v" + appVersion.versionName + ".apk")
                .setApkUrl(appVersion.downloadUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(appVersion.versionCode)
                .setApkVersionName(appVersion.versionName)
                .setApkSize(appVersion.apkSize)
                .setApkDescription(appVersion.updateLog)
                .download();
    }

    @Override
    public void onButtonClick(int id) {

    }

    /**
     * Reports the installed versionName, versionCode and total cache size to the page's
     * getAppInfoCallBack as one JSON string; if reading the package info, the cache size or
     * building the JSON throws, the error is printed and the page gets no callback.
     */
    public void getAppInfo() {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = pi.versionName;
            int versionCode = pi.versionCode;
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("totalCacheSize", totalCacheSize);
            Log.i("jsonObject", jsonObject.toString());
            mAgentWeb.getJsAccessEntrace().quickCallJs("getAppInfoCallBack", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the app's cache through DataCleanManager; the page gets no reply.
     */
    public void clearCache() {
        DataCleanManager.clearAllCache(this);
    }

    /**
     * Builds the custom one-tap login screen and stores its theme builder, which displayLogin
     * builds and applies when login is shown. Type 2 changes only the title text, and both "other
     * login" views close the login screen and start this activity again with the "login" route and
     * the same type.
     */
    private void initAuthSDK() {
        Intent webIntent = getIntent();

        int type = webIntent.getIntExtra("type", 1);
        mAuthnHelper = AuthnHelper.getInstance(getApplicationContext());
        View view = LayoutInflater.from(this).inflate(R.layout.auth_login_custom, null);
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        TextView title = view.findViewById(R.id.auth_login_title);
        if (type == 2) {
            title.setText("欢迎登录河道服务");
        }
        ImageView loginOtherIcon = view.findViewById(R.id.other_login_icon);
        TextView otherMobile = view.findViewById(R.id.other_mobile);
        // One intent is shared by both click listeners, so both open the same page route.
        Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
        intent.putExtra("url", "login");
        intent.putExtra("type", type);
        loginOtherIcon.setOnClickListener(v -> {
            mAuthnHelper.quitAuthActivity();
            startActivity(intent);
        });
        otherMobile.setOnClickListener(v -> {
            mAuthnHelper.quitAuthActivity();
            startActivity(intent);
        });
        themeConfigBuilder = new AuthThemeConfig.Builder()
                //华为定制状态栏沉浸
                .setStatusBar(0xFF27C161, false)
                .setNumberColor(0xFF555555)
                .setNumberSize(24, true)
                .setNumFieldOffsetY(300)
                .setLogBtnOffsetY(380)
                .setLogBtnImgPath("auth_login_btn_bg")
                .setCheckTipText("")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 12, 12)
                .setCheckBoxListener(new CheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject data) {
                        Toast.makeText(context, "请先阅读并同意下列条款", Toast.LENGTH_LONG).show();
                    }
                })
                .setLogBtnClickListener(new LoginClickListener() {

                    @Override
                    public void onLoginClickStart(Context context, JSONObject object) {
                        // Shows a loading dialog while login runs; it is kept in the field
                        // alertDialog so onLoginClickComplete can close it.
                        alertDialog = new AlertDialog.Builder(context).create();

                        //设置成false表明不可用Back键取消对话框
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Any key release closes the dialog, even though it is not
                                // cancelable by the back key or by a touch outside.
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                                // Only the back key is reported as handled; other keys are passed
                                // on.
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });
                        alertDialog.show();
                        // The content is set after show so it replaces the layout the AlertDialog
                        // puts in place when it first shows.
                        alertDialog.setContentView(LayoutInflater.from(WebViewActivity.this).inflate(R.layout.loading_alert, null));
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject object) {
                        // The check covers a dialog already closed by a key release, when the
                        // field is null.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                })

                //隐私条款文字描述
                .setPrivacyAlignment(
                        "我已阅读并同意$$运营商条款$$、河道隐私政策并使用本机号码登录",
                        "河道隐私政策",
                        "https://portal.example/web/operations-mob/dist/agreement.html",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "")
                .setPrivacyText(12, 0xFF666666, 0xFF27C161, false, false)
                .setPrivacyMargin(20, 20)
                .setPrivacyOffsetY(450)
                .setNavColor(0xFF27C161)
                //使用创建好的view
                .setAuthContentView(view);
    }

    /**
     * Creates the result dialog and the token listener that displayLogin hands to loginAuth, so it
     * must run before displayLogin.
     */
    private void init() {
        mResultDialog = new ResultDialog(this);
        mListener = (i, object) -> {
            String resultCode = "";

            if (object != null) {
                // The whole response is kept as a string for MyHandler, which shows it in
                // mResultDialog.
                mResultString = object.toString();
                try {
                    // JSONObject.get throws when the key is missing; the exception is caught and
                    // resultCode stays empty.
                    resultCode = (String) object.get("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result dialog is updated only for responses with no token and a resultCode
                // other than "200020"; the update goes through mHandler, which runs it on the
                // thread that created the handler.
                if (!object.has("token") && !"200020".equals(resultCode)) {
                    mHandler.sendEmptyMessage(RESULT);
                }
            }
            // When a token is present, the whole JSON is passed to the page's
            // handleUmcTokenSuccess and the login screen is closed.
            if (object != null && object.has("token")) {
                mAccessToken = object.optString("token");
                mAgentWeb.getJsAccessEntrace().quickCallJs("handleUmcTokenSuccess", object.toString());
                Log.i("token", mAccessToken);
                mAuthnHelper.quitAuthActivity();
            }
        };
    }

    public void displayLogin() {
        //设置获取号码的时间戳key及环境key
        SpUtils.putLong("getPrePhoneTimes", 0);
        SpUtils.putLong("phoneTimes", System.currentTimeMillis());
        // The theme is built from the builder set up in initAuthSDK, so the custom view and
        // listeners from there take effect here.
        mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
        mAuthnHelper.loginAuth(Constant.APP_ID, Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
    }
}
