package com.cmic.sso.sdk.view;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the sign-in page's listener for a login press before the terms are accepted.
 */
public interface CheckBoxListener {
    void onLoginClick(Context context, JSONObject data);
}
