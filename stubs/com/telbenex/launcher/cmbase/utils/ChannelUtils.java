package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the launcher base library's ChannelUtils: the distribution channel is the
 * manifest's CHANNEL meta-data, which every build may carry.
 */
public class ChannelUtils {
    private static final String CHANNEL_KEY = "CHANNEL";

    public static boolean hasChannel() {
        return true;
    }

    /** Returns null when the manifest names no channel. */
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(CHANNEL_KEY);
        } catch (Exception e) {
            return null;
        }
    }
}
