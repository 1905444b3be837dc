/*
 * Adds up and empties the internal cache folder and, when it exists, the external one. Both public
 * methods walk the same folder list, so size and clearing always cover the same places. Sizes are
 * summed recursively and then written with a binary unit.
 */
package com.ixrovo.operation.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The size and the clearing of the app's cache folders, internal and external.
 */
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static File[] cacheDirs(Context context) {
        // getExternalCacheDir returns null when shared storage is not available, and then only the
        // internal folder is used.
        File external = context.getExternalCacheDir();
        return external == null ? new File[]{context.getCacheDir()}
                : new File[]{context.getCacheDir(), external};
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so its length is counted; a missing path counts
        // as 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before the delete, since File.delete fails on a directory that
            // still has contents; the cache roots themselves are kept.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB: 1050624 bytes is 1026.0 KB, then 1.0019 MB,
        // so "1.00MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
