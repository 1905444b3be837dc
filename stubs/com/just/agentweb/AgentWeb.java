package com.just.agentweb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Stand-in for the AgentWeb library, which no registry here serves: only the members that the app
 * calls, doing their work on one android.webkit.WebView. The loader, creator, JS holder and JS
 * entrance of the library are this one object.
 */
public class AgentWeb {
    private final WebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public AgentWeb addJavaObject(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    public void clearWebCache() {
        mWebView.clearCache(true);
    }

    /**
     * Back goes back in the page's history while there is one; else the key is left to the caller.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Calls the page's function with each parameter as a quoted JavaScript string. Callers may be on
     * any thread; the call is made on the main thread.
     */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i == 0 ? "" : ",").append(JSONObject.quote(params[i]));
        }
        String call = js.append(')').toString();
        mMainHandler.post(() -> mWebView.evaluateJavascript(call, null));
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private AgentWeb mAgentWeb;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** The library's page-load progress bar; the stand-in shows none. */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public Builder createAgentWeb() {
            WebView webView = new WebView(mActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(mWebChromeClient);
            webView.setWebViewClient(mWebViewClient);
            mParent.addView(webView, mLayoutParams);
            mAgentWeb = new AgentWeb(webView);
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb get() {
            return mAgentWeb;
        }
    }
}
