package com.ixrovo.operation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixrovo.operation.webjs.WebAppInterface;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

/** Starts WebViewActivity as the app does and reaches it as the page would. */
abstract class ShellTest {
    ActivityController<WebViewActivity> controller;
    WebViewActivity activity;
    ShadowWebView page;
    WebAppInterface bridge;

    WebViewActivity start(Intent intent) {
        // setup runs the activity through create, start and resume, as a launch would.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        // The shadow of the activity's WebView records loads, evaluated scripts and registered
        // interfaces.
        page = shadowOf(activity.mAgentWeb.getWebCreator().getWebView());
        bridge = (WebAppInterface) page.getJavascriptInterface("Android");
        return activity;
    }

    /** Runs the main looper until the condition holds, for 30 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit, because the condition may wait on threads outside the main looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page's last call, after the main looper has run. */
    String lastCall() {
        // Posted work runs first, so a call queued for the UI thread is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    /** The JSON object that the page's function got as its one string argument. */
    JSONObject lastJsonArgument(String function) throws Exception {
        String call = lastCall();
        assertTrue(call, call.startsWith(function + "("));
        // Strips "function(" and the closing ")", leaving one JS string literal. JSONTokener
        // unquotes it before the JSON inside is parsed.
        String literal = call.substring(function.length() + 1, call.length() - 1);
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }
}
