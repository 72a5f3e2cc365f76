package com.youku.vr;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.google.vr.sdk.base.ScreenParams;

/**
 * A class abstracting android display attributes
 */
public class ScreenMetrics {

    private float widthMeters;
    private float heightMeters;
    private float borderSizeMeters;

    /**
     * Extract screen attributes from Android system
     * @param context  context used to reach the window service
     */
    public ScreenMetrics(Context context) {

        //Get display from system service
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics come from the window manager's default display.
        Display display = windowManager.getDefaultDisplay();

        //Extract screen attributes through ScreenParams
        ScreenParams screenParams = new ScreenParams(display);
        // Values are read once at construction and do not follow later display changes.
        widthMeters = screenParams.getWidthMeters();
        heightMeters = screenParams.getHeightMeters();
        borderSizeMeters = screenParams.getBorderSizeMeters();
    }

    /**
     * Copies the three floats, so the new instance does not change when the source does; a null
     * source throws NullPointerException.
     */
    public ScreenMetrics(ScreenMetrics screenMetrics) {
        widthMeters = screenMetrics.getWidthMeters();
        heightMeters = screenMetrics.getHeightMeters();
        borderSizeMeters = screenMetrics.getBorderSizeMeters();
    }

    /**
     * Get screen width in meters
     * @return width meters
     */
    public float getWidthMeters() {
        return widthMeters;
    }

    /**
     * Get screen height in meters
     * @return height meters
     */
    public float getHeightMeters() {
        return heightMeters;
    }

    /**
     * Get screen border size in meters
     *
     * @return offset meters
     */
    public float getBorderSizeMeters() {
        return borderSizeMeters;
    }


}
