/*
 * Shared string constants: a config file name and two flag key names.
 */
package com.telbenex.launcher.theme.base;

public interface DiyConstants {

    static final String DIY_CONFIG_FILE = "diy.config";

    static final String IS_LOCAL_DIY = "isLocalDiy";
    
    static final String IS_USING_ONLINE_WALLPAPER_FLAG = "isUsingOnLineWallpaper";
}
