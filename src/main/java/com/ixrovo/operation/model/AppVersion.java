package com.ixrovo.operation.model;

/**
 * The portal's answer to GetAppVersion; the fields are named as its JSON keys.
 */
public class AppVersion {
    /**
     * Renaming a field breaks its match with the JSON key of the same name.
     */
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String apkSize;
    public String updateLog;

    @Override
    public String toString() {
        return "AppVersion{versionCode=" + versionCode + ", versionName='" + versionName
                + "', downloadUrl='" + downloadUrl + "', apkSize='" + apkSize
                + "', updateLog='" + updateLog + "'}";
    }
}
