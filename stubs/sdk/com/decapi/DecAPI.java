// Stand-in for the native download/decrypt library DecAPI: no native code; values pass through unchanged.
package com.decapi;

import android.content.Context;

public class DecAPI {

    public static void init(Context context) {
    }

    /** Returns the text as given. */
    public static String doEnc(String text, int mode) {
        return text;
    }

    /** Returns the play address as given. */
    public static String getEncreptUrl(String url, String fileId, String token, String oip, String sid, String did, int mode) {
        return url;
    }
}
