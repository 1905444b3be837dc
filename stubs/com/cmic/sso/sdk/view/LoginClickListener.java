package com.cmic.sso.sdk.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the sign-in page's login button listener.
 */
public interface LoginClickListener {
    void onLoginClickStart(Context context, JSONObject data);

    void onLoginClickComplete(Context context, JSONObject data);
}
