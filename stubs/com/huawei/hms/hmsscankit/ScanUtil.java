package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the HMS scan kit, a device SDK that no registry here serves. It starts the scanner
 * screen for a result under the caller's request code; the screen, which needs a camera, is the
 * host's: it hands back an HmsScan under RESULT.
 */
public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final String ACTION_SCAN = "com.huawei.hms.hmsscankit.SCAN";

    /** @param options the scan kit's analyser options; the stand-in takes none */
    public static void startScan(Activity activity, int requestCode, Object options) {
        activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
    }
}
