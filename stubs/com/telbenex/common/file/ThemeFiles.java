package com.telbenex.common.file;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the common library's ThemeFiles: the directory a downloaded theme goes to and the
 * names of its temporary and final files.
 */
public class ThemeFiles {
    private static final String THEME_DIR_NAME = "theme";
    private static final String THEME_FILE_NAME = "theme.apk";
    private static final String TEMP_FILE_NAME = THEME_FILE_NAME + ".tmp";

    /** The named directory in the app's files directory, created when missing. */
    public static File getThemeDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static String getThemeDirName() {
        return THEME_DIR_NAME;
    }

    public static String getThemeFileName() {
        return THEME_FILE_NAME;
    }

    public static String getTempFileName() {
        return TEMP_FILE_NAME;
    }
}
