package com.telbenex.launcher.theme.base;

public class ThemeConstants {

    /**
     * Same string as this class's package name; moving the package does not update it.
     */
    public static final String THEME_PACKAGE = "com.telbenex.launcher.theme.base";

    /**
     * package name key
     */
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    /**
     * key for whether the online wallpaper is in use
     */
    public static final String IS_USING_ONLINE_WALLPAPER = "IS_USING_ONLINE_WALLPAPER";
    /**
     * whether no icon group
     */
    public static final String NO_ICON_GROUP = "NO_ICON_GROUP";
}
