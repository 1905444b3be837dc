package com.azhon.appupdate.config;

import android.graphics.Color;

import com.azhon.appupdate.listener.OnButtonClickListener;

/**
 * Stand-in for AppUpdate's settings; DownloadManager reads them. The stand-in shows no
 * notification and no background-download toast, so those settings are only kept.
 */
public class UpdateConfiguration {
    public boolean enableLog;
    public boolean jumpInstallPage = true;
    public int dialogButtonColor = Color.TRANSPARENT;
    public int dialogButtonTextColor = Color.BLACK;
    public boolean showNotification;
    public boolean showBgdToast;
    public boolean usePlatform;
    public boolean forcedUpgrade;
    public OnButtonClickListener buttonClickListener;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public UpdateConfiguration setUsePlatform(boolean usePlatform) {
        this.usePlatform = usePlatform;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }
}
