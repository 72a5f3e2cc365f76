package com.youku.vr.baseproject.Utils;

import android.os.Environment;

public class AppConfig {
    public static boolean testMode = true;
    public static String vrBackUrl = "http://api.example:80";
    public static String portalUrl = "http://portal-test.example";
    private static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appDirPath = (externalStoragePath + "/vrapp/");
    public static String cacheDirPath = (appDirPath + "Cache");
    public static int[] colorPalette = new int[]{-16777216, -16776961, -16711936, -65536};

    public static boolean isTestEnvironment() {
        return testMode;
    }

    public static void setEnvironment(boolean set, boolean istest) {
        testMode = istest;
        if (set) {
            if (testMode) {
                vrBackUrl = "http://api-test.example:80";
                portalUrl = "http://portal-test.example";
                return;
            }
            vrBackUrl = "http://api.example:80";
            portalUrl = "http://portal.example";
            return;
        }
        vrBackUrl = "http://api.example:80";
        portalUrl = "http://portal.example";
    }
}
