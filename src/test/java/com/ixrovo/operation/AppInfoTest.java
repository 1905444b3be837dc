/*
 * Checks, through the page bridge, that app info reports the version and the cache size of both
 * cache folders, that clearing empties them, and that the login record holds the system type and
 * the day until logout.
 */
package com.ixrovo.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** App info, cache clearing and the login record. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest extends ShellTest {
    /**
     * Asks for app info, checks the version fields, and returns the size text from the JSON that
     * the page callback received.
     */
    private String cacheSize() throws Exception {
        bridge.getAppInfo();
        JSONObject info = lastJsonArgument("getAppInfoCallBack");
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("versionCode"));
        return info.getString("totalCacheSize");
    }

    @Test
    public void appInfoCountsBothCachesAndClearCacheEmptiesThem() throws Exception {
        start(new Intent());
        // Clears first so that files left by the test environment do not change the first size.
        bridge.clearCache();
        assertEquals("0B", cacheSize());
        File internal = new File(activity.getCacheDir(), "a/page.bin");
        internal.getParentFile().mkdirs();
        Files.write(internal.toPath(), new byte[2048]);
        File external = new File(activity.getExternalCacheDir(), "photo.bin");
        Files.write(external.toPath(), new byte[1024 * 1024]);
        // 2048 bytes plus 1048576 bytes is 1050624 bytes, which the size format turns into 1.00MB.
        assertEquals("1.00MB", cacheSize());
        bridge.clearCache();
        assertEquals("0B", cacheSize());
        assertFalse(internal.exists() || external.exists());
    }

    @Test
    public void loginRecordKeepsTheSystemAndDayUntilLogout() {
        start(new Intent());
        bridge.updateLoginSystemLog("2");
        SharedPreferences log = activity.getSharedPreferences("system-log", Context.MODE_PRIVATE);
        assertEquals("2", log.getString("systemType", null));
        Calendar today = Calendar.getInstance();
        // Builds the date as year, month (Calendar months start at 0, hence +1) and day with their
        // Chinese markers, ending at the weekday word.
        String day = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
                + today.get(Calendar.DAY_OF_MONTH) + "日星期";
        String loginTime = log.getString("loginTime", "");
        // Exactly one character must follow the prefix, the weekday itself.
        assertTrue(loginTime, loginTime.startsWith(day) && loginTime.length() == day.length() + 1);
        bridge.updateLoginOut();
        // Logout leaves both keys present but empty, not removed.
        assertEquals("", log.getString("systemType", null));
        assertEquals("", log.getString("loginTime", null));
    }
}
