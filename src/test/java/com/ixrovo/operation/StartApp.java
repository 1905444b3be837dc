package com.ixrovo.operation;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

import portal.PortalServer;

/**
 * README's start command, not a test: WebViewActivity started by Robolectric, its host here, with
 * the portal stand-in serving stubs/portal. The intent extras come from -Dtype and -Durl; it prints
 * the URL that the WebView loaded and the names of the bridge's methods.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ShellTest {
    @Test
    public void start() throws Exception {
        // The portal serves stubs/portal relative to the working directory and is stopped even if
        // start fails.
        HttpsServer portal = PortalServer.start(new File("stubs/portal"));
        try {
            Intent intent = new Intent();
            // Extras are set only when given, so the activity's defaults apply otherwise. A
            // non-numeric -Dtype throws NumberFormatException.
            if (System.getProperty("type") != null) {
                intent.putExtra("type", Integer.parseInt(System.getProperty("type")));
            }
            if (System.getProperty("url") != null) {
                intent.putExtra("url", System.getProperty("url"));
            }
            start(intent);
            System.out.println("Loaded: " + page.getLastLoadedUrl());
            // Only @JavascriptInterface methods reach the page, so only those are listed.
            for (Method method : bridge.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    System.out.println("Android." + method.getName());
                }
            }
        } finally {
            portal.stop(0);
        }
    }
}
