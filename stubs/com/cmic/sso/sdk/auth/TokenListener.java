package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the one-click sign-in SDK's reply listener.
 */
public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject reply);
}
