/*
 * Static front end for the local video scan kept by the LocalVideoUtils singleton: callers start a
 * scan, check whether it has finished and read its result string.
 */
package com.youku.vr.localvideo;

import android.app.Activity;

import java.util.List;

public class CallMethod {

    /**
     * Receives the scan result as a single string.
     */
    public interface Callback {
        void result(String videos);
    }

    public static boolean hasFinishScan() {
        return LocalVideoUtils.getInstance().ismHasFinishScan();
    }

    public static String getScanResult() {
        return LocalVideoUtils.getInstance().getmLocalVideos();
    }

    public static boolean scanLocalVideos(Activity context) {
        return scanLocalVideos(context, null, null, false);
    }

    public static boolean scanLocalVideos(Activity context, List<String> excludePaths) {
        return scanLocalVideos(context, excludePaths, null, false);
    }

    /**
     * Returns false and starts nothing while a scan is running or after one has finished, so this
     * class runs at most one scan. The shorter overloads pass no exclusions, no callback and no
     * interrupt.
     */
    public static boolean scanLocalVideos(Activity context, List<String> excludePaths, Callback callback, boolean needInterrupt) {
        if (hasFinishScan() || LocalVideoUtils.getInstance().ismScanning())
            return false;

        LocalVideoUtils.getInstance().startScan(context, excludePaths, callback, needInterrupt);
        return true;
    }

}
