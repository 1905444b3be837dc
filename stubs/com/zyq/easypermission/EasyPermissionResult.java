package com.zyq.easypermission;

import java.util.List;

/**
 * Stand-in for EasyPermission's result callbacks.
 */
public abstract class EasyPermissionResult {
    public abstract void onPermissionsAccess(int requestCode);

    /** Some permissions were refused and may be asked for again. */
    public void onPermissionsDismiss(int requestCode, List<String> permissionsDenied) {
    }

    /**
     * Some permissions can no longer be asked for. Returning false lets the request show its alert
     * with a way to the app's settings page, when it has autoOpenAppDetails.
     */
    public boolean onDismissAsk(int requestCode, List<String> permissionsDeniedForever) {
        return false;
    }

    public void openAppDetails() {
        EasyPermissionHelper.getInstance().openAppDetails();
    }
}
