package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for EasyPermission's helper: follows the activity in front, keeps the requests that
 * wait for an answer, and answers each from the activity's permission and activity results.
 */
public class EasyPermissionHelper {
    static final int APP_DETAILS_REQUEST_CODE = 0x4e50;
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private final Map<Integer, EasyPermission> mPending = new HashMap<>();
    private EasyPermission mDetailsRequest;
    private Activity mTopActivity;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    Activity getTopActivity() {
        return mTopActivity;
    }

    void addPending(EasyPermission request) {
        mPending.put(request.mRequestCode, request);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = mPending.remove(requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForever.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            request.mResult.onPermissionsAccess(requestCode);
        } else if (deniedForever.isEmpty()) {
            request.mResult.onPermissionsDismiss(requestCode, denied);
        } else if (!request.mResult.onDismissAsk(requestCode, deniedForever) && request.mAutoOpenAppDetails) {
            mDetailsRequest = request;
            new AlertDialog.Builder(activity)
                    .setTitle(request.mAlertInfo.title)
                    .setMessage(request.mAlertInfo.message)
                    .setPositiveButton("去设置", (dialog, which) -> request.mResult.openAppDetails())
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /** Opens this app's page in the system settings; its return comes to onActivityResult. */
    public void openAppDetails() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mTopActivity.getPackageName(), null));
        mTopActivity.startActivityForResult(intent, APP_DETAILS_REQUEST_CODE);
    }

    /** On the return from the settings page, a request whose permissions are now granted gets access. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != APP_DETAILS_REQUEST_CODE || mDetailsRequest == null) {
            return;
        }
        EasyPermission request = mDetailsRequest;
        mDetailsRequest = null;
        if (request.allGranted(mTopActivity)) {
            request.mResult.onPermissionsAccess(request.mRequestCode);
        }
    }
}
