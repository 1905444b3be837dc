package com.ixrovo.operation.utils;

import android.content.Context;

/**
 * The app's own preferences; the Application hands in its Context at start.
 */
public class SpUtils {
    public static final String NAME = "config";
    private static Context sContext;

    public static void init(Context context) {
        // Only the application Context is kept, so no Activity outlives its screen here.
        sContext = context.getApplicationContext();
    }

    public static void putLong(String key, long value) {
        // apply writes to disk in the background, but a read right after already sees the value.
        sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
