package com.youku.upsplayer.util;

import android.content.Context;

/**
 * Start-up of the play-info module; it only records the app key in the log.
 */
public class UpsInitializer {
    public static void init(Context context, String appKey) {
        UpsPlayerLog.debug("UpsInitializer", "init appKey=" + appKey);
    }
}
