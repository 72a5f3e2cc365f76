/*
 * Empty FrameLayout for a video controller, plus the MediaControl contract a player implements for
 * play, pause, seek, buffer and position queries, and fullscreen toggling.
 */
package com.youku.vr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoController extends FrameLayout {
    public VideoController(Context context) {
        super(context);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MediaControl {
        boolean canPause();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isFullscreen();

        boolean isPlaying();

        void pause();

        void seekTo(int position);

        void start();

        void toggleFullscreen();
    }
}
