package com.youku.vr.lite.ui.widget.v4;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The turning loading arc of the lists, in the colours of the app palette. It is drawn by the
 * view it is set on, so the parent view is not needed.
 */
public class LoadingDrawable extends CircularProgressDrawable {
    public LoadingDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
    }

    /**
     * Colour of the circle behind the arc.
     */
    public void setColor(int color) {
        setBackgroundColor(color);
    }

    public void setPalette(int[] colors) {
        setColorSchemeColors(colors);
    }

    public void setColorScheme(int[] colors) {
        setColorSchemeColors(colors);
    }
}
