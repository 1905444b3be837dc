package com.zyq.easypermission.bean;

/**
 * Stand-in for EasyPermission's alert text: the title and message shown before the settings page.
 */
public class PermissionAlertInfo {
    public final String title;
    public final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
