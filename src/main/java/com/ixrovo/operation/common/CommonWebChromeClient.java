package com.ixrovo.operation.common;

import android.webkit.WebChromeClient;

/**
 * The chrome client that the app's pages share; WebViewActivity overrides what it handles.
 */
public class CommonWebChromeClient extends WebChromeClient {
}
