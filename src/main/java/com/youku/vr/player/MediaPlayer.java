/*
 * Declares a player contract. A data source and Surface are set, prepareAsync prepares, and start,
 * pause, seekTo, reset and release drive playback. Events come back through seven nested listener
 * interfaces, each handed the player that raised the event.
 */
package com.youku.vr.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * The player the video screens drive, shaped like android.media.MediaPlayer.
 */
public interface MediaPlayer {

    void setDataSource(Context context, Uri uri) throws IOException;

    void setSurface(Surface surface);

    void setStreamType(int streamType);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(int msec);

    void reset();

    void release();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * As with the android.media.MediaPlayer listeners, onError and onInfo return whether the
         * listener handled the event.
         */
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        /**
         * percent is the share of the stream buffered so far, from 0 to 100.
         */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
}
