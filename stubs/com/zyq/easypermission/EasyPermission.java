package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

/**
 * Stand-in for the EasyPermission library, which no registry here serves: one permission request,
 * asked of the activity in front through ActivityCompat. EasyPermissionHelper answers it.
 */
public class EasyPermission {
    int mRequestCode;
    String[] mPerms = {};
    boolean mAutoOpenAppDetails;
    PermissionAlertInfo mAlertInfo;
    EasyPermissionResult mResult;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        mPerms = perms;
        return this;
    }

    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        mAutoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        mAlertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        mResult = result;
        return this;
    }

    /**
     * Answers at once when every permission is granted; else asks the activity in front.
     */
    public void requestPermission() {
        Activity activity = EasyPermissionHelper.getInstance().getTopActivity();
        if (allGranted(activity)) {
            mResult.onPermissionsAccess(mRequestCode);
            return;
        }
        EasyPermissionHelper.getInstance().addPending(this);
        ActivityCompat.requestPermissions(activity, mPerms, mRequestCode);
    }

    boolean allGranted(Activity activity) {
        for (String perm : mPerms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
