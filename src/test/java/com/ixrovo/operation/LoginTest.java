/*
 * Drives one-click sign-in through displayLogin. Each attempt writes counters to the config
 * preferences; a success code with a token reaches the page as handleUmcTokenSuccess, while the
 * no-network reply is shown in the result dialog as indented JSON. The "other number" button in
 * the sign-in screen leads back to the page's login route through a new intent.
 */
package com.ixrovo.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** One-click login through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShellTest {
    @Test
    public void signInRepliesReachThePageOrTheDialog() throws Exception {
        start(new Intent());
        // Taken before the call, so the stored time can be checked as no earlier than this.
        long before = System.currentTimeMillis();
        bridge.displayLogin();
        SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // getPrePhoneTimes is written as 0 and phoneTimes holds a millisecond time no earlier than
        // the call.
        assertEquals(0, config.getLong("getPrePhoneTimes", -1));
        assertTrue(config.getLong("phoneTimes", 0) >= before);
        await(() -> activity.mResultDialog.isShowing());
        String shown = ((TextView) activity.mResultDialog.findViewById(android.R.id.message)).getText().toString();
        // The reply is shown indented by two spaces, one key a line, with resultCode first.
        assertTrue(shown, shown.startsWith("{\n  \"resultCode\": \"" + AuthnHelper.NO_NETWORK_CODE + "\",\n  \"desc\": "));
        activity.mResultDialog.dismiss();

        activity.themeConfigBuilder.build().authContentView.findViewById(R.id.other_mobile).performClick();
        // The started screen's intent is delivered back to this activity as a new intent, which
        // loads the login route.
        controller.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();
        assertEquals("https://portal.example/Web/operations-mob/dist/index.html#/login", page.getLastLoadedUrl());

        AuthnHelper signIn = AuthnHelper.getInstance(activity);
        // A 200020 reply puts nothing on the page, so the next page call must come from the 103000
        // reply.
        signIn.setReplyForTest(new JSONObject().put("resultCode", "200020"));
        bridge.displayLogin();
        signIn.setReplyForTest(new JSONObject().put("resultCode", "103000").put("token", "t'1"));
        bridge.displayLogin();
        await(() -> lastCall() != null);
        // The whole reply is passed as one JSON string, with its quotes escaped and the single
        // quote kept as it is.
        assertEquals("handleUmcTokenSuccess(\"{\\\"resultCode\\\":\\\"103000\\\",\\\"token\\\":\\\"t'1\\\"}\")", lastCall());
        // Waits for late work posted on the main looper; neither reply may open the dialog.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mResultDialog.isShowing());

        ((TokenListener) ReflectionHelpers.getField(activity, "mListener")).onGetTokenComplete(3333, null);
    }
}
