/*
 * Callback interface through which the cinema detail UI reports a chosen video, a fullscreen
 * switch and its own dismissal.
 */
package com.youku.vr.lite.ui.detail.cinema.callback;

import com.youku.vr.lite.model.Video;

public interface CinemaListener {

    /**
     * video selected
     */
    void onVideoSelected(Video video);

    /**
     * fullscreen changed
     */
    void onFullscreenChanged(boolean fullscreen);

    void onDismiss();
}
