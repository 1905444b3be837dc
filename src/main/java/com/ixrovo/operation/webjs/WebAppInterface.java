/*
 * Each call from page script runs the activity method of the same name on the UI thread, one to
 * one. None of them waits for the result; answers go back to the page from the activity, as in the
 * tests, where they show up as script that the page runs.
 */
package com.ixrovo.operation.webjs;

import android.webkit.JavascriptInterface;

import com.ixrovo.operation.WebViewActivity;

/**
 * The object that the portal's pages call as "Android". WebView calls it on its own thread, so
 * each call is handed to the activity's UI thread.
 */
public class WebAppInterface {
    /**
     * Held for the life of this object, so the activity it was built with is the one that every
     * call reaches.
     */
    private final WebViewActivity mActivity;

    public WebAppInterface(WebViewActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void webCheckLocationPermissions() {
        // runOnUiThread runs the call at once when already on the UI thread and otherwise queues
        // it, so calls run in the order the page made them.
        mActivity.runOnUiThread(mActivity::webCheckLocationPermissions);
    }

    @JavascriptInterface
    public void webCheckPermissions() {
        mActivity.runOnUiThread(mActivity::webCheckPermissions);
    }

    @JavascriptInterface
    public void startLocation() {
        mActivity.runOnUiThread(mActivity::startLocation);
    }

    @JavascriptInterface
    public void setScanType(int scanType) {
        // The argument is captured by the lambda, so the value that the page passed is the one
        // used when the queued call runs.
        mActivity.runOnUiThread(() -> mActivity.setScanType(scanType));
    }

    @JavascriptInterface
    public void requestCameraPermission() {
        mActivity.runOnUiThread(mActivity::requestCameraPermission);
    }

    @JavascriptInterface
    public void startCaptureActivity(boolean isFront) {
        mActivity.runOnUiThread(() -> mActivity.startCaptureActivity(isFront));
    }

    @JavascriptInterface
    public void getAppInfo() {
        mActivity.runOnUiThread(mActivity::getAppInfo);
    }

    @JavascriptInterface
    public void clearCache() {
        mActivity.runOnUiThread(mActivity::clearCache);
    }

    @JavascriptInterface
    public void updateLoginSystemLog(String type) {
        // The type text from the page is passed on as it is; AppInfoTest shows it saved as the
        // system type.
        mActivity.runOnUiThread(() -> mActivity.updateLoginSystemLog(type));
    }

    @JavascriptInterface
    public void updateLoginOut() {
        mActivity.runOnUiThread(mActivity::updateLoginOut);
    }

    @JavascriptInterface
    public void displayLogin() {
        mActivity.runOnUiThread(mActivity::displayLogin);
    }
}
