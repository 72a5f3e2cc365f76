/*
 * Sends tagged messages to the Android log under the fixed tag "UpsPlayer", with each level gated
 * by a public static flag. The flags are computed once, when the class is initialised, from
 * logLevel, which starts at 0, so only debug and error are on at start.
 */
package com.youku.upsplayer.util;

import android.util.Log;

public class UpsPlayerLog {
    public static int logLevel = 0;
    /**
     * These comparisons run only at class initialisation, so a later change to logLevel does not
     * update the flags.
     */
    public static boolean verboseEnabled = logLevel > 4;
    public static boolean debugEnabled = true;
    public static boolean infoEnabled = logLevel > 2;
    public static boolean warnEnabled = logLevel > 1;
    public static boolean errorEnabled = true;

    /**
     * Null parts are skipped, so ("A", "b") gives "A b", ("A", null) gives "A", and (null, "b")
     * gives " b" with a leading space.
     */
    protected static String buildMessage(String type, String msg) {
        StringBuilder builder = new StringBuilder("");
        if (type != null) {
            builder.append(type);
        }
        if (msg != null) {
            builder.append(" ").append(msg);
        }
        return builder.toString();
    }

    public static void debug(String type, String msg) {
        if (debugEnabled) {
            Log.d("UpsPlayer", buildMessage(type, msg));
        }
    }

    public static void error(String type, String msg) {
        if (errorEnabled) {
            Log.e("UpsPlayer", buildMessage(type, msg));
        }
    }

    // Logs the text as a series of debug lines of at most 2000 characters each.
    public static void debugLong(String tag, String longInfo) {
        if (debugEnabled && longInfo != null) {
            int len = longInfo.length();
            int startIndex = 0;
            while (startIndex < len) {
                // For 4500 characters this logs [0,2000), [2000,4000) and [4000,4500); an empty
                // string logs nothing because the loop never runs.
                debug(tag, longInfo.substring(startIndex, len > startIndex + 2000 ? startIndex + 2000 : len));
                startIndex += 2000;
            }
        }
    }
}
