package com.azhon.appupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for AppUpdate's ApkUtil.
 */
public final class ApkUtil {
    /** The installed versionCode, or -1 when the package can't be read. */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
