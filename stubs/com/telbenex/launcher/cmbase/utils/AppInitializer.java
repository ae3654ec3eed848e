package com.telbenex.launcher.cmbase.utils;

/**
 * Stand-in for the launcher base library's start-up hook. The library's own set-up is nothing
 * this app needs, so it does no work.
 */
public class AppInitializer {

    public static void init() {
    }
}
