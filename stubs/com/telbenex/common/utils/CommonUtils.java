package com.telbenex.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the common library's CommonUtils: a plain HTTP GET, saving a stream to a file and
 * comparing two dotted version strings.
 */
public class CommonUtils {

    /** Returns the response body, or null when the request fails. */
    public static String httpGet(String url) {
        try {
            InputStream is = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(is, out);
            } finally {
                is.close();
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveToFile(String path, InputStream is) {
        if (is == null) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                copy(is, out);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers; returns a
     * negative number, zero or a positive number as first is lower, equal or higher.
     */
    public static int compare(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                result = x.compareTo(y);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static void copy(InputStream is, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
