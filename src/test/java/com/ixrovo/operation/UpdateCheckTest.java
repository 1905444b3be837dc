/*
 * Checks the version check at start against a local portal server serving a temporary folder.
 * versions.json maps an app name to its latest version. A higher versionCode for this app opens a
 * dialog with the version name, size and log; its update button downloads the file into the
 * external cache and starts the installer through a file provider Uri. The same version or a reply
 * without this app's name shows nothing.
 */
package com.ixrovo.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import portal.PortalServer;

/** The update check at start, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends ShellTest {
    private File data;
    private HttpsServer server;

    @Before
    public void startPortal() throws Exception {
        // Each test gets a fresh data folder with an apk subfolder, so published versions do not
        // carry over.
        data = Files.createTempDirectory("portal").toFile();
        new File(data, "apk").mkdir();
        server = PortalServer.start(data);
    }

    @After
    public void stopPortal() {
        server.stop(0);
    }

    private void publish(String app, int versionCode) throws Exception {
        // The file holds one entry keyed by the given app name; every other field is fixed.
        Files.writeString(new File(data, "versions.json").toPath(), "{\"" + app + "\": {\"versionCode\": "
                + versionCode + ", \"versionName\": \"2.0\", \"downloadUrl\": \"https://portal.example/apk/v2.apk\","
                + " \"apkSize\": \"9.6\", \"updateLog\": \"新增巡河打卡\"}}");
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(data, "apk/v2.apk").toPath(), apk);
        // versionCode 2 is above the installed 1 that AppInfoTest sees, so an update is offered.
        publish("河道服务", 2);
        start(new Intent());

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("9.6") && message.contains("新增巡河打卡"));
        assertTrue(String.valueOf(shadowOf(dialog).getTitle()).contains("2.0"));
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The click is posted so that it runs on the main looper while await idles it.
        update.post(update::performClick);

        // The installer is started from the application context, so it is looked for there, not on
        // the activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixrovo.operation.fileprovider", install.getData().getAuthority());
        // The saved file name is built from the offered version name, "2.0".
        File downloaded = new File(activity.getExternalCacheDir(), "ixrovo_operation_v2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void sameVersionOrErrorReplyShowsNothing() throws Exception {
        // Version 1 equals the installed one, so no dialog appears.
        publish("河道服务", 1);
        start(new Intent());
        // Published under another name, the reply has no entry for this app.
        publish("other app", 2);
        start(new Intent());
        // The check runs off the main thread, so real time passes before the main looper is
        // drained and the dialog is looked for.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
