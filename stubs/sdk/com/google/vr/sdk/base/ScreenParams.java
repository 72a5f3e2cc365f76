// Stand-in for the Google VR SDK's ScreenParams: the physical size of a display, from its pixel size and density.
package com.google.vr.sdk.base;

import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenParams {
    private static final float METERS_PER_INCH = 0.0254f;
    private static final float DEFAULT_BORDER_SIZE_METERS = 0.003f;

    private final float widthMeters;
    private final float heightMeters;

    public ScreenParams(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // Landscape: the longer side is the width.
        float xInches = metrics.widthPixels / metrics.xdpi;
        float yInches = metrics.heightPixels / metrics.ydpi;
        widthMeters = Math.max(xInches, yInches) * METERS_PER_INCH;
        heightMeters = Math.min(xInches, yInches) * METERS_PER_INCH;
    }

    public float getWidthMeters() {
        return widthMeters;
    }

    public float getHeightMeters() {
        return heightMeters;
    }

    public float getBorderSizeMeters() {
        return DEFAULT_BORDER_SIZE_METERS;
    }
}
