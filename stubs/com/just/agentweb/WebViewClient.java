package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebViewClient, which the app subclasses.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
