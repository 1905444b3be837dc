package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.cmic.sso.sdk.view.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator's one-click sign-in SDK, a sign-in service that is not rebuilt here.
 * This machine has no operator network, so loginAuth answers, on a worker thread as the SDK does,
 * that the number can't be had. Only a test's own call to setReplyForTest sets another reply.
 */
public class AuthnHelper {
    public static final String NO_NETWORK_CODE = "209999";
    private static final AuthnHelper INSTANCE = new AuthnHelper();
    private AuthThemeConfig mThemeConfig;
    private JSONObject mReplyForTest;

    public static AuthnHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void setAuthThemeConfig(AuthThemeConfig themeConfig) {
        mThemeConfig = themeConfig;
    }

    /** For tests: the next loginAuth answers with this reply instead of this machine's. */
    public void setReplyForTest(JSONObject reply) {
        mReplyForTest = reply;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        JSONObject reply = mReplyForTest;
        mReplyForTest = null;
        if (reply == null) {
            reply = new JSONObject();
            try {
                reply.put("resultCode", NO_NETWORK_CODE);
                reply.put("desc", "无运营商网络，无法取号");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        JSONObject answer = reply;
        new Thread(() -> listener.onGetTokenComplete(requestCode, answer)).start();
    }

    /** Closes the sign-in page; the stand-in shows none. */
    public void quitAuthActivity() {
    }
}
