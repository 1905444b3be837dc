/*
 * Checks the shell around the page: the site chosen by the type extra and an optional url extra,
 * the status bar colours, the bridge registration, and how the clients handle geolocation prompts,
 * certificate errors, downloads and the back key.
 */
package com.ixrovo.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest extends ShellTest {
    /**
     * Type 1 or no type loads this site; type 2 loads SERVICE.
     */
    private static final String OPERATION = "https://portal.example/Web/operations-mob/dist/index.html#/";
    private static final String SERVICE = "https://portal.example/Web/service-mob/dist/index.html#/";

    @Test
    public void loadsTheSiteOfItsTypeAndRegistersTheBridge() {
        start(new Intent());
        assertEquals(OPERATION, page.getLastLoadedUrl());
        // The start colour is "ff27c161" as parsed by StatusBarUtils.
        assertEquals(0xFF27C161, activity.getWindow().getStatusBarColor());
        assertNotNull(bridge);

        // A new intent with type 2 clears the page cache before it loads the other site.
        controller.newIntent(new Intent().putExtra("type", 2));
        assertTrue(page.wasClearCacheCalled());
        assertEquals(SERVICE, page.getLastLoadedUrl());
        controller.pause().stop().destroy();
        // After destroy the bar colour is 0xFFF2F2F2.
        assertEquals(0xFFF2F2F2, activity.getWindow().getStatusBarColor());

        start(new Intent().putExtra("type", 2).putExtra("url", "login"));
        // The url extra is appended after the site's base address.
        assertEquals(SERVICE + "login", page.getLastLoadedUrl());
    }

    @Test
    public void clientsGrantOnlyThePortalAndRefuseBadCertificates() {
        start(new Intent());
        List<String> granted = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            if (allow) {
                granted.add(origin);
            }
        };
        // Only the portal's https origin on its default port gets geolocation; another port, plain
        // http or another host is refused.
        for (String origin : new String[]{"https://portal.example", "https://portal.example:8443",
                "http://portal.example", "https://other.example"}) {
            page.getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, callback);
        }
        assertEquals(List.of("https://portal.example"), granted);

        boolean[] cancelled = {false};
        // A certificate error is cancelled, never continued, even with a null view and error.
        page.getWebViewClient().onReceivedSslError(null, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // A download is handed to the system as an ACTION_VIEW intent on its URL.
        page.getDownloadListener().onDownloadStart("https://portal.example/a.pdf", "", "", "application/pdf", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://portal.example/a.pdf", view.getDataString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With no page history, back does not call goBack.
        assertEquals(0, page.getGoBackInvocations());
        page.setCanGoBack(true);
        // With history, back goes back one page and reports the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, page.getGoBackInvocations());
    }
}
