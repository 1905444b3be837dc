/*
 * Drives the camera paths the way the page would. A scan first sets its type, then asks for camera
 * and storage permission; the permission answer is fed in by hand, and only a full grant starts a
 * scanner whose result is passed to the page function chosen by the scan type. File choosing goes
 * through the chrome client: without camera permission it starts nothing and a refusal answers the
 * callback with null. With the permission, plain images open a picker and the ID card types open
 * the capture screen, whose photo comes back as a file provider Uri.
 */
package com.ixrovo.operation;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** QR scan, photo upload and ID-card capture. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends ShellTest {
    /**
     * Both entries are PackageManager.PERMISSION_GRANTED, which is 0, one for each permission that
     * a scan asks for.
     */
    private static final int[] GRANTED = {0, 0};
    /**
     * Every answer that a file chooser callback receives is added in order, so index n belongs to
     * the n-th answer.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    /** The next screen started for a result, past the system's permission prompts. */
    private ShadowActivity.IntentForResult nextScreen() {
        ShadowActivity.IntentForResult started;
        do {
            // Robolectric records permission prompts as started activities, so those are skipped
            // until a real screen or null is reached.
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()));
        return started;
    }

    private ShadowActivity.IntentForResult scan(int scanType, int[] grantResults) {
        bridge.setScanType(scanType);
        bridge.requestCameraPermission();
        // The request code and permission order must match what requestCameraPermission asked for,
        // or the activity will not handle the answer.
        activity.onRequestPermissionsResult(WebViewActivity.CAMERA_REQ_CODE,
                new String[]{CAMERA, READ_EXTERNAL_STORAGE}, grantResults);
        return nextScreen();
    }

    @Test
    public void scannedValueReachesThePageForItsScanType() {
        start(new Intent());
        // A denied storage permission (-1 is PERMISSION_DENIED) starts no scanner.
        assertNull(scan(WebViewActivity.REQUEST_CODE_SCAN_TWO, new int[]{0, -1}));

        ShadowActivity.IntentForResult scanner = scan(WebViewActivity.REQUEST_CODE_SCAN_TWO, GRANTED);
        assertEquals(WebViewActivity.REQUEST_CODE_SCAN_TWO, scanner.requestCode);
        // The scanned text keeps its quotes, so the page call must escape them inside the string
        // argument.
        shadowOf(activity).receiveResult(scanner.intent, RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan("gate \"7\"")));
        assertEquals("handleManageGateWorkScanSuccess(\"gate \\\"7\\\"\")", lastCall());

        scanner = scan(WebViewActivity.REQUEST_CODE_SCAN_ONE, GRANTED);
        shadowOf(activity).receiveResult(scanner.intent, RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan("login-1")));
        assertEquals("handleLoginScanSuccess(\"login-1\")", lastCall());
    }

    private Intent chooseFile(String acceptType) {
        // Only the accept type varies; the other getters give fixed answers.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{acceptType};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
        ValueCallback<Uri[]> callback = answers::add;
        // A null WebView is passed, so handling the chooser must not need one.
        page.getWebChromeClient().onShowFileChooser(null, callback, params);
        ShadowActivity.IntentForResult started = nextScreen();
        return started == null ? null : started.intent;
    }

    @Test
    public void photoUploadGivesThePageThePickedOrCapturedFile() {
        start(new Intent());
        assertNull(chooseFile("image/*"));
        assertNull(chooseFile("image/*"));
        // Refusing camera permission under request code 123 leaves two null answers, one for each
        // of the two choosers.
        activity.onRequestPermissionsResult(123, new String[]{CAMERA}, new int[]{-1});
        assertArrayEquals(new Uri[][]{null, null}, answers.toArray());

        // With the permission already granted, choosing starts a screen directly with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Intent chooser = chooseFile("image/*");
        // The picker is wrapped in a chooser intent, with the ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser, RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(2));

        // The accept type "image/idcardfront" picks the capture screen and its "IDCardFront"
        // content type instead of the picker.
        Intent camera = chooseFile("image/idcardfront");
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("IDCardFront", camera.getStringExtra(CameraActivity.KEY_CONTENT_TYPE));
        File photo = new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH));
        // The photo path given to the capture screen is in the app's external pictures folder.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        shadowOf(activity).receiveResult(camera, RESULT_OK, new Intent());
        Uri captured = answers.get(3)[0];
        assertEquals("com.ixrovo.operation.fileprovider", captured.getAuthority());
        // The page gets a file provider content Uri that ends with the photo's file name, not a
        // file path.
        assertTrue(captured.getPath(), captured.getPath().endsWith("/" + photo.getName()));

        // A cancelled capture answers the callback with null.
        shadowOf(activity).receiveResult(chooseFile("image/idcardback"), RESULT_CANCELED, null);
        assertNull(answers.get(4));

        // Starting the capture screen from the bridge for either side only has to run without
        // throwing.
        bridge.startCaptureActivity(true);
        bridge.startCaptureActivity(false);
    }
}
