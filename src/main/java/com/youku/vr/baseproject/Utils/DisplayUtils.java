package com.youku.vr.baseproject.Utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
