/*
 * Wraps an android.media.MediaPlayer so that each listener receives this wrapper instead of the
 * platform player. Every setOn…Listener call wraps the caller's listener in a platform listener
 * that hands back MediaPlayerImpl.this. The prepared flag and pendingSeek are shared between
 * seekTo and the prepared wrapper. A seek made before preparation is stored and made once the
 * platform reports prepared. The constructor installs a prepared wrapper at once, so the flag
 * turns true even if no caller ever sets a prepared listener.
 */
package com.youku.vr.player.impl;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.youku.vr.player.MediaPlayer;

import java.io.IOException;

/**
 * MediaPlayer over android.media.MediaPlayer; listeners get this object back. A seek made before
 * the player is prepared is kept and made once it is.
 */
public class MediaPlayerImpl implements MediaPlayer {
    /**
     * Created with this object and used for its whole life; after release() it is not recreated.
     */
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Context context;
    private boolean prepared;
    /**
     * -1 means no stored seek; any value of 0 or more is a position in ms waiting for preparation.
     */
    private int pendingSeek = -1;

    public MediaPlayerImpl(Context context) {
        this.context = context;
        // Installs the prepared wrapper with no caller listener, so prepared and the stored seek
        // are handled from the start.
        setOnPreparedListener(null);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // A null context falls back to the one given to the constructor.
        player.setDataSource(context != null ? context : this.context, uri);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation only the latest position is kept: seekTo(5000) then seekTo(8000)
        // stores 8000, and one seek to 8000 is made on prepare.
        if (prepared) {
            player.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    @Override
    public void reset() {
        // Cleared so that seeks after a reset wait for the next preparation again.
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Each wrapper sets prepared and makes the stored seek, so replacing the listener, or
        // passing null, keeps the deferred-seek behaviour.
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                if (pendingSeek >= 0) {
                    // The stored seek is made before the caller's listener runs, so the listener
                    // already sees the player at that position.
                    player.seekTo(pendingSeek);
                    // Back to -1 so a later preparation does not repeat the seek. A negative
                    // position stored earlier fails the check above and is dropped.
                    pendingSeek = -1;
                }
                if (listener != null) {
                    listener.onPrepared(MediaPlayerImpl.this);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        // Null removes the platform listener; otherwise the wrapper passes this object instead of
        // the platform player.
        player.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(MediaPlayerImpl.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // The caller's result goes back to the platform player: true marks the error as
                // handled, while false also leads the platform to call the completion listener.
                return listener.onError(MediaPlayerImpl.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(MediaPlayerImpl.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(MediaPlayerImpl.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                listener.onSeekComplete(MediaPlayerImpl.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(MediaPlayerImpl.this, width, height);
            }
        });
    }
}
