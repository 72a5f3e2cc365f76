/*
 * Drives an android.media.MediaPlayer built in open. open runs only once setVideoPath and
 * setSurface have both supplied their part, and it releases any earlier player first. The
 * listeners installed there update the state field and pass loading, buffering and show requests
 * to the VRMediaController, plus errors and completion to the outer listeners. start records a
 * play request, so a request made during preparation runs from onPrepared. The controller reads
 * everything back through the PlayerControl methods, which answer 0 until the player is prepared.
 */
package com.youku.vr.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Surface;

import com.google.vrtoolkit.cardboard.widgets.common.YoukuVrVideoView;

import java.io.IOException;

/**
 * Plays one video path with a MediaPlayer onto the Surface the VideoRenderer hands over, and keeps
 * the VRMediaController in step with it. The video opens once both the path and the surface are
 * there. States as the controller reads them: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class PlaybackController implements VRMediaController.PlayerControl {
    private final Activity activity;
    private final YoukuVrVideoView videoView;
    private VRMediaController mediaController;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private int state = 0;
    /**
     * Play request that outlives preparation: set by start, cleared by pause and release.
     */
    private boolean playRequested;
    /**
     * Last percent from onBufferingUpdate; reset to 0 whenever the player is released.
     */
    private int bufferPercent;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public PlaybackController(Activity activity, YoukuVrVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void setMediaController(VRMediaController mediaController) {
        this.mediaController = mediaController;
        // Registers this object as the controller's PlayerControl, so the controller passed in
        // must not be null.
        mediaController.setMediaPlayer(this);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // A new path replaces any current video, because open releases the old player; without a
        // surface yet, it waits for setSurface.
        open();
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Called by the VideoRenderer once its surface exists.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        // An existing player only switches surface and keeps its state; with no player, this may
        // be the missing piece that lets open run.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        } else {
            open();
        }
    }

    private void open() {
        if (videoPath == null || surface == null) {
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        // All listeners are set before prepareAsync, so no event from preparation is missed.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = 2;
                if (mediaController != null) {
                    mediaController.scheduleHideLoading();
                }
                // For example, start() during state 1 only sets playRequested; here the state is
                // 2, so start now plays and moves to 3.
                if (playRequested) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = 5;
                if (mediaController != null) {
                    mediaController.showWithDefaultTimeout();
                }
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = -1;
                // With no outer listener, or one that does not handle the error, false is
                // returned. That lets android.media.MediaPlayer follow with onCompletion, which
                // then sets the state to 5.
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mediaController != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mediaController.startBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mediaController.stopBuffering();
                    }
                }
                // Info events are never consumed.
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mediaController != null) {
                    mediaController.scheduleHideLoading();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(videoPath));
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // Preparing is set only after prepareAsync returned without throwing.
            state = 1;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failed setup marks the error and reports MEDIA_ERROR_UNKNOWN with extra 0; the
            // player object stays until the next open or release.
            state = -1;
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // State and buffer are reset even when there was no player.
        state = 0;
        bufferPercent = 0;
    }

    private boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed (2 to 5); in idle, preparing and error,
        // getters answer 0 and seeks are ignored.
        return mediaPlayer != null && state >= 2;
    }

    @Override
    public void start() {
        playRequested = true;
        if (isInPlaybackState()) {
            mediaPlayer.start();
            // From completed (5) this plays again, as android.media.MediaPlayer allows start after
            // completion.
            state = 3;
            if (mediaController != null) {
                mediaController.startUpdating();
            }
        }
    }

    @Override
    public void pause() {
        playRequested = false;
        // Only a playing video is paused; in other states, pause just cancels a pending play
        // request.
        if (state == 3) {
            mediaPlayer.pause();
            state = 4;
        }
    }

    public void release() {
        playRequested = false;
        releasePlayer();
        if (mediaController != null) {
            mediaController.stopUpdating();
        }
    }

    /**
     * After an error the player is dropped; the next setVideoPath opens a new one.
     */
    public void handleError() {
        releasePlayer();
        // Set after releasePlayer, which would otherwise leave the state at 0.
        state = -1;
        if (mediaController != null) {
            mediaController.hideLoading();
            mediaController.showNoNetHint();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        // Read from state rather than the player, so it is false before preparation and after
        // release.
        return state == 3;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public void switchVrMode() {
        videoView.setVRModeEnabled(!videoView.getVRMode());
    }

    @Override
    public boolean isVrEnabled() {
        return videoView.getVRMode();
    }

    /**
     * The controls are put away before the view changes mode.
     */
    @Override
    public void prepareVrSwitch() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    public void toggleControls() {
        if (mediaController == null) {
            return;
        }
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.showWithDefaultTimeout();
        }
    }

    /**
     * The viewer's trigger pauses or resumes the video.
     */
    public void onTrigger() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
        if (mediaController != null) {
            // Controls are shown after each trigger so the new play or pause state is visible.
            mediaController.showWithDefaultTimeout();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Headset hook and play/pause toggle playback, play only starts, and pause and stop both
        // pause; stop does not release the player. Other keys return false for the caller to
        // handle.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            onTrigger();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            start();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            pause();
            return true;
        }
        return false;
    }
}
