package com.telbenex.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the common library's ResourceUtils: resource ids by name in the app's own package,
 * and the app's storage directory.
 */
public class ResourceUtils {

    /** Returns 0 when the app has no such resource. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
