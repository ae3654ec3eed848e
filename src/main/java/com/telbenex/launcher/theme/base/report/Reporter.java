/*
 * Formats an event with its key/value pairs into one debug log line.
 */
package com.telbenex.launcher.theme.base.report;

import android.util.Log;

/**
 * Reports a usage event with its key/value pairs. No analytics server exists here, so the event
 * is written to the log.
 */
public class Reporter {
    private static final String TAG = "Reporter";

    public static void report(boolean realtime, String event, String... keyValues) {
        StringBuilder message = new StringBuilder(event);
        // Pairs are read two at a time, so an odd trailing key has no value and is dropped: (a, 1,
        // b) logs only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            message.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        if (realtime) {
            message.append(" (realtime)");
        }
        Log.d(TAG, message.toString());
    }
}
