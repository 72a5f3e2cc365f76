/*
 * Wraps a MediaPlayerImpl behind the VideoController.MediaControl interface and takes
 * render-surface events from a VideoView. A player is opened only once both a URI and a surface
 * exist and the wrapper has not been released. openVideo drops any previous player, wires the
 * internal listeners and prepares the stream asynchronously. currentState follows what the player
 * is actually doing, while targetState records what callers asked for, so a start() issued too
 * early is carried out later by the prepared or surface-size callback. The internal handlers
 * update this state, then call the optional outside listeners and drive the
 * VrDetailVideoController's visibility, buffering hint and progress.
 */
package com.youku.vr.lite.ui.detail.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.Toast;

import com.youku.vr.VideoController;
import com.youku.vr.VideoView;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.player.MediaPlayer;
import com.youku.vr.player.impl.MediaPlayerImpl;

import java.io.IOException;

public class VrVideoPlayer implements VideoController.MediaControl, VideoView.RenderCallback {
    private String tag = "VrVideoPlayer";
    private Context context;
    private VideoView videoView;
    private Uri videoUri;
    private VrDetailVideoController controller;
    private Handler handler;

    // states: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
    private int currentState = 0;
    /**
     * The state callers asked for, using the same codes; the prepared and surface-size callbacks
     * start playback only when it is 3.
     */
    private int targetState = 0;

    /**
     * Null while no player is open; several getters and toggleFullscreen return defaults or do
     * nothing in that case.
     */
    private MediaPlayer mediaPlayer = null;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * The last percentage from the buffering callback; it is reset to 0 each time a new player is
     * opened.
     */
    private int bufferPercent;
    /**
     * These three flags are set to true in the prepared callback and reported through canPause.
     */
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;
    /**
     * Position in ms to resume from. openVideo hands it to a new player, and onSurfaceSizeChanged
     * applies it and then clears it. The error handler refills it with the position where the
     * failure happened.
     */
    private int seekWhenPrepared = 0;
    /**
     * Null until onSurfaceReady and again after onShutdown; openVideo does nothing while it is
     * null.
     */
    private Surface surface;
    /**
     * Set only by release(); once true, openVideo refuses to create any further player.
     */
    private boolean released;
    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

    //whether play loading is needed when seek
    private boolean loadingEnabled = true;

    /**
     * Registers itself as the VideoView's render callback so surface events arrive here. The
     * Handler is bound to the looper of the constructing thread, and message 1 is the delayed
     * completion report.
     */
    public VrVideoPlayer(Context context, VideoView videoView) {
        this.context = context;
        this.videoView = videoView;
        videoView.setCallback(this);
        currentState = 0;
        targetState = 0;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted by completionHandler 200 ms after completion. It forwards to the
                    // outside completion listener, then shows the controller unless VR mode is on
                    // or the controller is already visible.
                    case 1:
                        if (completionListener != null) {
                            completionListener.onCompletion(mediaPlayer);
                        }
                        if (controller != null && !isFullscreen() && !controller.isShown()) {
                            controller.showControllerWithFlag(0, true);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    public void setVideoUri(Uri uri) {
        // Storing the URI does not change targetState, so without openAndPlay or start() the
        // player only prepares; if no surface exists yet, onSurfaceReady opens it later.
        videoUri = uri;
        openVideo();
    }

    private void openVideo() {
        if (null == videoUri || null == surface) {
            return;
        }
        if (released) {
            Logger.error("VrVideoPlayer", "destroy , return");
            return;
        }
        // Passing false keeps targetState, so a pending play request survives the reopen.
        releasePlayer(false);
        try {
            // Create the Media Player object.
            mediaPlayer = new MediaPlayerImpl(context);

            // A nonzero resume position is handed to the fresh player before preparation starts.
            if (seekWhenPrepared != 0) {
                mediaPlayer.seekTo(seekWhenPrepared);
            }
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedHandler);
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnInfoListener(infoHandler);
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            mediaPlayer.setOnSeekCompleteListener(seekHandler);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setSurface(surface);

            mediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; the flow continues in preparedHandler.
            mediaPlayer.prepareAsync();
            currentState = 1;
            // The controller can be bound only now, because bindController needs a non-null
            // player.
            bindController();
        } catch (IOException ex) {
            // Both states go to -1, and the failure is passed to errorHandler with what 1 and
            // extra 0, so the outside error listener sees failed opens the same way it sees
            // playback errors.
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            currentState = -1;
            targetState = -1;
            errorHandler.onError(mediaPlayer, 1, 0);
        } catch (IllegalArgumentException ex) {
            // Handled the same way as an IOException.
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            currentState = -1;
            targetState = -1;
            errorHandler.onError(mediaPlayer, 1, 0);
        }
    }

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    public void setController(VrDetailVideoController controller) {
        // The old controller is hidden before it is replaced. If no player exists yet, binding
        // waits until openVideo runs.
        if (this.controller != null) {
            this.controller.hideController();
        }
        this.controller = controller;
        bindController();
    }

    private void bindController() {
        if (mediaPlayer != null && controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setSeekWhenPrepared(int seekWhenPrepared) {
        // Position in ms; it takes effect on the next openVideo or onSurfaceSizeChanged.
        this.seekWhenPrepared = seekWhenPrepared;
    }

    public void openAndPlay() {
        // targetState is set before opening so the prepared callback starts playback itself.
        targetState = 3;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private MediaPlayer.OnErrorListener errorListener;

    MediaPlayer.OnVideoSizeChangedListener sizeChangedHandler = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // showDebugInfo reads the player's size, which is safe here because a player exists
            // whenever this callback fires.
            showDebugInfo();
            if (sizeChangedListener != null) {
                sizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    MediaPlayer.OnPreparedListener preparedHandler = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            showDebugInfo();
            // For live content, the live event listener is notified first, before the state
            // changes.
            if (controller != null && controller.getIsLive() && controller.getLiveEventListener() != null) {
                controller.getLiveEventListener().onLiveEvent();
            }
            // State 2 is prepared; start() further down moves it to 3.
            currentState = 2;
            canPause = canSeekBackward = canSeekForward = true;
            // The outside listener runs before the controller is enabled and before playback is
            // started.
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            if (controller != null) {
                controller.setEnabled(true);
                controller.hideNetworkHint();
            }
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // With a known video size, a pending play request starts playback. Otherwise, if the
            // video is not playing and has a positive duration, the controller is shown so the
            // user can start it.
            if (0 != videoWidth && 0 != videoHeight) {
                if (targetState == 3) {
                    start();
                    if (controller != null) {
                        controller.showControllerForTimeout();
                    }
                } else if (!isPlaying() && getDuration() > 0) {
                    // For example, after setVideoUri alone targetState is 0, so with a duration of
                    // 120000 the controller is shown through showController(0).
                    if (controller != null) {
                        controller.showController(0);
                    }
                }
            } else if (targetState == 3) {
                // When the size is reported as 0, only a pending play request is honoured and no
                // idle controller is shown.
                start();
                if (controller != null) {
                    controller.showControllerForTimeout();
                }
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionHandler = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // pause() below sets targetState to 4, so after this handler targetState is 4 even
            // though currentState stays 5.
            currentState = 5;
            targetState = 5;
            if (canPause()) {
                pause();
            }
            // report completion once, after a short delay
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }
    };

    private MediaPlayer.OnErrorListener errorHandler = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(tag, "Error: " + what + "," + extra);
            currentState = -1;
            targetState = -1;
            // The position is saved before reset() clears the player, so the next open resumes
            // near the point of failure.
            seekWhenPrepared = mediaPlayer.getCurrentPosition();
            // After reset() the player object is kept but the state is -1, so isInPlaybackState
            // reports false until the video is reopened.
            mediaPlayer.reset();
            // The outside listener's result has no effect; the handler always returns true,
            // marking the error as handled.
            boolean skip = errorListener != null
                    && errorListener.onError(mediaPlayer, what, extra);
            if (skip) {
                // just skip
            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingHandler = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    private MediaPlayer.OnInfoListener infoHandler = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // 701 and 702 are the platform MediaPlayer's buffering-start and buffering-end
                // info codes.
                case 701: // buffering start
                    // loadingEnabled is false after a seek to the current position, which
                    // suppresses the buffering hint.
                    if (controller != null && loadingEnabled) {
                        controller.startBufferingDelayed();
                    }
                    break;
                case 702: // buffering end
                    if (controller != null) {
                        controller.endBuffering();
                    }
                    break;
                case 951:
                case 10951:
                    // Both codes show a long toast with the local video play error text.
                    ToastHelper.show(context, context.getResources().getString(R.string.local_video_play_err), Toast.LENGTH_LONG);
                    break;
            }
            // As with errors, the outside listener's result is ignored and true is always
            // returned.
            boolean skip = infoListener != null
                    && infoListener.onInfo(mp, what, extra);
            if (skip) {
                // just skip
            }
            return true;
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekHandler = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (controller != null) {
                // The controller is notified before the outside seek listener.
                controller.postPrepare();
            }
            if (seekListener != null) {
                seekListener.onSeekComplete(mp);
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekListener;

    /**
     * Any state other than error (-1) and idle (0) counts as a playback state, including preparing
     * (1), as long as a player exists.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null
                && currentState != -1
                && currentState != 0);
    }

    private void releasePlayer(boolean clearTargetState) {
        // Does nothing when no player exists, and targetState is then left untouched even if
        // clearTargetState is true.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }


    public boolean handleMediaKey(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are excluded so the system still handles them.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported && controller != null) {
            // Play/pause, play, and stop/pause keys return true. Any other supported key toggles
            // the controller and then falls through to return false.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    controller.showControllerForTimeout();
                } else {
                    start();
                    controller.hideController();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    start();
                    controller.hideController();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    controller.showControllerForTimeout();
                }
                return true;
            } else {
                toggleController();
            }
        }

        return false;
    }

    public void toggleController() {
        // Expects a non-null controller; handleMediaKey checks this before calling.
        if (controller.isControllerShowing()) {
            controller.hideController();
        } else {
            // Showing the controller also reveals the bottom area and refreshes the play icon
            // before starting the timed show.
            controller.showBottomArea();
            controller.refreshPlayIconIfVod();
            controller.showControllerForTimeout();
        }
    }

    public int getState() {
        // Returns currentState as one of the codes from -1 to 5.
        return currentState;
    }

    /**
     * Drops the player and any play request; a later setVideoUri or openAndPlay opens it again.
     */
    public void stopPlayback() {
        releasePlayer(true);
    }

    public void release() {
        // Unlike stopPlayback, this is permanent, because openVideo checks released.
        released = true;
        releasePlayer(true);
    }

    public void showDebugInfo() {
        // Shows the player's size only when both test mode and debug mode are on; it assumes a
        // player exists.
        if (AppConfig.testMode && Youku.isDebugMode()) {
            String debugMsg = "width::" + mediaPlayer.getVideoWidth() + "||height::" + mediaPlayer.getVideoHeight();
            ToastHelper.show(context, debugMsg, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void start() {
        // Before the player is usable, only targetState changes, and the prepared or surface-size
        // callback starts playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
            if (controller != null) {
                controller.requestProgressUpdate();
            }
        }
        targetState = 3;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // currentState becomes 4 only if the player was actually playing, but targetState
            // becomes 4 always, which cancels a pending start.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;
            }
        }
        targetState = 4;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        // -1 means there is no usable player.
        return -1;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        // Returns 0 when there is no usable player; preparedHandler relies on this through its
        // duration > 0 check.
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Outside a playback state the seek is dropped and not stored in seekWhenPrepared.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            // If the position already equals the target right after the seek is issued, the
            // buffering hint is suppressed. For example, at 5000 ms seekTo(5000) clears
            // loadingEnabled, while seekTo(9000) sets it.
            if (getCurrentPosition() == msec) {
                loadingEnabled = false;
            } else {
                loadingEnabled = true;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // A player queried in a bad state may throw IllegalStateException, which is reported here
        // as not playing.
        try {
            return isInPlaybackState() && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercent : 0;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public void toggleFullscreen() {
        // Here fullscreen means the VideoView's VR mode, and it is toggled only while a player
        // exists.
        if (mediaPlayer != null && videoView != null) {
            videoView.setVRModeEnabled(!videoView.getVRMode());
        }
    }

    @Override
    public boolean isFullscreen() {
        if (mediaPlayer != null && videoView != null) {
            return videoView.getVRMode();
        }
        return false;
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        Logger.debug("render", "render onSurfaceCreated");
        this.surface = surface;
        // An existing player just receives the new surface; otherwise the video is opened now that
        // a surface is available.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(this.surface);
        } else {
            openVideo();
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // Acts only when playback was requested. A pending resume position is applied once and
        // then cleared. For example, seekWhenPrepared 30000 leads to seekTo(30000), then 0, then
        // start().
        boolean isValidState = (targetState == 3);
        if (mediaPlayer != null && isValidState) {
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            start();
        }
    }

    @Override
    public void onShutdown() {
        // without a surface, openVideo() waits until a new one is ready
        surface = null;

        // The controller is hidden and the player released with its target cleared, so a later
        // surface reopens the video without starting it.
        if (controller != null) {
            controller.hideController();
        }
        releasePlayer(true);
    }
}
