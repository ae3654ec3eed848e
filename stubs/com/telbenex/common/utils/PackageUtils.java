package com.telbenex.common.utils;

import android.content.Context;

/**
 * Stand-in for the common library's PackageUtils: whether a package is installed, and the
 * launcher package that themes target.
 */
public class PackageUtils {
    private static final String TARGET_PACKAGE = "com.telbenex.launcher";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getTargetPackage() {
        return TARGET_PACKAGE;
    }
}
