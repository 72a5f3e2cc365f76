/*
 * GvrActivity that attaches a VideoView as its GvrView and sets the screen orientation from a
 * landscapeMode flag and from whether VR mode is on.
 */
package com.youku.vr;

import android.content.pm.ActivityInfo;

public class VideoActivity extends GvrActivity {
    private boolean landscapeMode;

    public void setVideoView(VideoView videoView) {
        setGvrView((GvrView) videoView);
    }

    /**
     * Acts only when landscapeMode is true: vrMode true requests landscape and false requests
     * portrait; otherwise the orientation is left alone.
     */
    public void applyOrientation(boolean vrMode) {
        if (landscapeMode) {
            if (vrMode) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Requests an orientation at once: true requests portrait and false requests landscape.
     */
    public void setLandscape(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
        if (this.landscapeMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isLandscape() {
        return landscapeMode;
    }
}
