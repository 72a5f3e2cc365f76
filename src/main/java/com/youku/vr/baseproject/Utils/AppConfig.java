/*
 * Holds process-wide static settings: the back-end and portal base URLs, the app's folder paths on
 * external storage and a colour table. Every URL goes through host(), so a set vr.server system
 * property wins over any host written here. The URL fields start with the values below and keep
 * them until setEnvironment reassigns both as a pair.
 */
package com.youku.vr.baseproject.Utils;

import android.os.Environment;

public class AppConfig {
    public static boolean testMode = true;
    public static String vrBackUrl = host("http://api.example:80");
    public static String portalUrl = host("http://portal-test.example");
    /**
     * Static fields initialise in textual order, so this path must be read before appDirPath and
     * cacheDirPath use it; appDirPath ends in a slash, so cacheDirPath comes out as
     * <storage>/vrapp/Cache.
     */
    private static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appDirPath = (externalStoragePath + "/vrapp/");
    public static String cacheDirPath = (appDirPath + "Cache");
    public static int[] colorPalette = new int[]{-16777216, -16776961, -16711936, -65536};

    /** The system property vr.server (e.g. http://127.0.0.1:8089, the stubs/server stand-in) replaces every server host; unset, the given one stands. */
    public static String host(String own) {
        return System.getProperty("vr.server", own);
    }

    public static boolean isTestEnvironment() {
        return testMode;
    }

    /**
     * istest picks the host pair only when set is true: test hosts for true, production hosts for
     * false. With set false the production pair is used whatever istest is, though testMode still
     * records istest.
     */
    public static void setEnvironment(boolean set, boolean istest) {
        testMode = istest;
        if (set) {
            if (testMode) {
                vrBackUrl = host("http://api-test.example:80");
                portalUrl = host("http://portal-test.example");
                return;
            }
            vrBackUrl = host("http://api.example:80");
            portalUrl = host("http://portal.example");
            return;
        }
        vrBackUrl = host("http://api.example:80");
        portalUrl = host("http://portal.example");
    }
}
