/*
 * Plays one on-demand video in a detail screen. It first finds the video from a push click, a
 * deep-link URI, intent extras, VideoCache or a fetch by id. Then it picks a source (a downloaded
 * file, a share-service URL or a URL from AliPlayUrlInteractor) and feeds it to vrPlayer.
 * setupContent fills currentVideo and the sequence state, setupVideo wires the controller and
 * decides from the network whether to start, and startPlay ends in startPlayback, which walks
 * playUrls one entry at a time through playNextUrl. When the URLs run out, NextVideoInteractor
 * supplies the next or previous video, handleNextVideo swaps it into currentVideo, and a delayed
 * message 1 on messageHandler performs the auto-advance. Network changes, player errors and
 * controller callbacks adjust hints, retry playback or report failures, and play statistics are
 * sent before each switch and on destroy.
 */
package com.youku.vr.lite.ui.detail;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.UiError;
import com.youku.vr.VideoFormat;
import com.youku.vr.VideoView;
import com.youku.vr.player.MediaPlayer;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.storage.Storage;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.share.ShareCallback;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.AliPlayUrlInteractor;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.interactor.FocusUserInfoInteractor;
import com.youku.vr.lite.interactor.LastQuitInteractor;
import com.youku.vr.lite.interactor.NextVideoInteractor;
import com.youku.vr.lite.interactor.PlayFailedInteractor;
import com.youku.vr.lite.interactor.PlayLogInteractor;
import com.youku.vr.lite.interactor.VideoByVidInteractor;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.NextVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.ServiceCallback;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.detail.player.VrDetailVideoController;

import org.json.JSONObject;

public class DemandVideoActivity extends BaseVideoActivity implements
        BaseVideoActivity.DetailActionListener {
    /**
     * Start offset read from the "seek" extra in onCreate and handed to
     * vrPlayer.setSeekWhenPrepared. Next and previous switches reset it to 0, so the new video
     * starts from its beginning.
     */
    int seekPosition = 0;

    /**
     * Value of the "tid" extra, passed unchanged to PlayLogInteractor.reportPlay.
     */
    private String tid = null;

    /**
     * "-1" is the sentinel for no album. setupContent restores it when the "categoryId" extra is
     * missing, and reportPlayEnd sends the album report only when the value differs from it. A
     * play-list source overrides it with "-10000". The value also goes with every next and
     * previous request.
     */
    private String categoryId = "-1";

    /**
     * Album name sent with the album report in reportPlayEnd.
     */
    private String categoryName = null;

    /**
     * True when the current video's status is 6, and recomputed wherever currentVideo is replaced.
     * It makes startPlay try the local file first and suppresses the mobile-data and offline
     * hints.
     */
    private boolean isDownloaded;

    /**
     * Mirrors the lifecycle: true between onPause and onResume. playNextUrl reads it to load a new
     * URL paused instead of starting it while the screen is in the background.
     */
    private boolean isPaused;

    /**
     * Set once VR mode is toggled through the controller; onDestroy then skips its play-end,
     * play-log and play-time reports.
     */
    private boolean skipCleanup;

    /**
     * Index of the playUrls entry that playNextUrl loads next; startPlayback resets it to 0.
     */
    private int playUrlIndex;

    /**
     * Set when the next-video poster is shown. While it is true, message 1 switches to
     * pendingNextVideo instead of only resetting the controller, and playNextUrl refreshes the
     * info panel.
     */
    private boolean isNextVideoShowing;

    /**
     * Remembers across onPause and onResume whether message 1 was pending, so the auto-advance
     * removed in onPause can be posted again on resume.
     */
    private boolean resumeNextVideoMessage;

    /**
     * Set when a favorite click had to query the login state first. onRestart then leaves the
     * favorite button alone once and clears the flag, so the refresh on return does not overwrite
     * the button.
     */
    private boolean favoriteLoginRequested = false;

    /**
     * 当前的视频
     */
    Video currentVideo = null;

    /**
     * 下一个视频
     */
    NextVideo pendingNextVideo = null;

    /**
     * Entry video of the current play sequence, sent with next and previous requests together with
     * steps. It defaults to the video id the screen was opened with and is replaced from each
     * NextVideo.
     */
    String entryVideoId;

    /**
     * 序号
     */
    int steps;

    /**
     * Push click that opened the screen, or null. When it is set, setupContent and
     * loadVideoFromIntent read the video id from its custom content instead of from the intent.
     */
    XGPushClickedResult pushClickedResult;

    /**
     * Optional "downloadplayList" extra, handed to NextVideoInteractor for next and previous
     * lookups.
     */
    private String[] downloadPlayList;

    /**
     * URLs for the current video, tried in order by playNextUrl; startPlay always passes an array
     * of exactly one URL.
     */
    private String[] playUrls;

    /**
     * Created lazily in onPlayerError to post reduceCheckRunnable and may stay null, hence the
     * null checks in onDestroy and onPlaybackStart.
     */
    Handler delayHandler;

    /**
     * Applies the "seek" extra before playback starts. currentVideo is null at construction, so
     * setupVideo runs here only when something reached from super.onCreate has already set a video
     * that has an id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seekPosition = getIntent().getIntExtra("seek", 0);
        vrPlayer.setSeekWhenPrepared(seekPosition);
        if (null != currentVideo && !CommonUtils.isStringEmpty(currentVideo.getVideoID())) {
            setupVideo();
        }
    }

    /**
     * Builds the view's VideoFormat from the current video's encoding, transcoding, rotate and
     * dimension types. currentVideo must already be set, since it is read without a check. The
     * same four mappings are repeated in playNextUrl and loadVideoFromIntent, so all three must
     * change together.
     */
    @Override
    public void newVideoView(View view) {
        VideoFormat videoFormat = new VideoFormat();
        videoFormat.setQualityLevel(currentVideo.getEncodingType());
        videoFormat.setProjectionType(currentVideo.getTranscodingType());
        videoFormat.setLayoutMode(currentVideo.getRotateType());
        videoFormat.setStereoMode(currentVideo.getDimensionType());
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setVideoFormat(videoFormat);
    }

    /**
     * Acts only when a controller exists. The controller is told to set VR mode itself, and the
     * view is switched out of VR mode now.
     */
    private void disableVrMode(VideoView videoView) {
        if (videoController != null) {
            videoController.setShouldSetVrMode(true);
            videoView.setVRModeEnabled(false);
        }
    }

    /**
     * Retry action: with no network it only shows the net_error alert and leaves the hints as they
     * are. Otherwise the no-Wi-Fi hint is removed. If the player reports state 4 it is resumed in
     * place; any other state reloads the source through startPlay.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View resend) {
            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                CommonUtils.showAlertDialog(getApplicationContext(), "",
                        getResources().getString(R.string.net_error), true);
                return;
            }
            videoController.hideNoWifiHint();
            if (vrPlayer.getState() == 4) {
                vrPlayer.start();
                videoController.endBuffering();
            } else {
                showLoading();

                startPlay();
            }
        }
    };

    /**
     * The pending auto-advance (message 1) is removed so it cannot switch videos while the screen
     * is hidden, and resumeNextVideoMessage records that it was there. Progress updates stop, and
     * the download receiver is unregistered to balance the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        videoController.stopProgressUpdates();
        if (messageHandler.hasMessages(1)) {
            messageHandler.removeMessages(1);
            resumeNextVideoMessage = true;
        } else {
            resumeNextVideoMessage = false;
        }
        unregisterDownloadReceiver();
    }

    /**
     * Shows the controller and restarts progress updates. A removed auto-advance is posted again
     * with a full 3000 ms delay, not the time that was left: paused 2 s after completion, it fires
     * 3 s after resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;

        if (videoController != null) {
            videoController.showController(0);
            videoController.requestProgressUpdate();
        }
        if ((messageHandler != null) && resumeNextVideoMessage) {
            messageHandler.sendEmptyMessageDelayed(1, 3000);
        }
        registerDownloadReceiver();
    }

    /**
     * setIntent must come first; otherwise getIntent() inside setupContent still returns the
     * intent that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        /* 当 activity 不会重新 创建 时重新获取 intent 数据 */
        setupContent();
        // When setupContent has to fetch the video, currentVideo is at this point a Video holding
        // only a title. setupVideo works on that object and runs again once the fetch callback
        // supplies the real record.
        setupVideo();
    }

    /**
     * Re-shows the stored channel, then refreshes currentVideo from VideoCache by id. A cache miss
     * leaves it null, and setupContent rebuilds it from the intent; a null video at the start also
     * goes through setupContent. After a login query the favorite button is left unchanged once,
     * then the flag is cleared.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (channel != null) {
            showChannel(channel);
        }

        if (currentVideo == null) {
            setupContent();
        } else {
            currentVideo = VideoCache.loadVideo(currentVideo.getVideoID());
        }

        if (currentVideo != null) {
            if (!favoriteLoginRequested) {
                setFavorite(currentVideo.isFavorite());
            }
            setDownloadState(currentVideo.getStatus(), isDownloadable());
        } else {
            setupContent();
        }
        favoriteLoginRequested = false;
    }

    /**
     * The three reports run before super.onDestroy, and a VR toggle suppresses them through
     * skipCleanup. Any queued reduceCheckRunnable is removed so it cannot run after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (!skipCleanup) {
            reportPlayEnd();
            reportPlayLog();
            reportPlayTime();
        }
        super.onDestroy();

        if (delayHandler != null) {
            delayHandler.removeCallbacks(reduceCheckRunnable);
        }
    }

    /**
     * Sends one play log for the current video with the controller's position, accumulated play
     * time and duration. Nothing is sent when either the video or the controller is missing.
     */
    private void reportPlayLog() {
        if (currentVideo != null && videoController != null) {
            PlayLogInteractor playLog = new PlayLogInteractor(this);
            playLog.reportPlay(tid, currentVideo.getVideoID(), videoController.getCurrentPosition(),
                    videoController.getPlayTotalTime(), videoController.getVideoDuration(), false);
        }

    }

    /**
     * Reports the accumulated play time and then resets it. The report made before switching
     * videos and the final one in onDestroy therefore never count the same time twice.
     */
    private void reportPlayTime() {

        if (videoController != null) {
            AnalyticsReporter.standPlayDuration(getApplicationContext(), videoController.getPlayTotalTime());
            videoController.resetPlayTotalTime();
        }
    }

    /**
     * Status defaults to media_other. Only when less than a whole second was played does the
     * controller's play state pick a specific label: 999 ms gives 999/1000 = 0 and the state
     * label, while 1500 ms gives 1 and keeps media_other. States outside -1 to 5 also keep
     * media_other.
     */
    private void reportPlayEnd() {
        String status = getResources().getString(R.string.media_other);
        int time = videoController.getCurrentPosition();
        if (time / 1000 <= 0) {
            int state = videoController.getCurrentPlayState();
            if (state == -1) {
                status = getResources().getString(R.string.media_err);
            } else if (state == 1) {
                status = getResources().getString(R.string.media_preparing);
            } else if (state == 2) {
                status = getResources().getString(R.string.media_prepared);
            } else if (state == 3) {
                status = getResources().getString(R.string.media_playing);
            } else if (state == 4) {
                status = getResources().getString(R.string.media_pause);
            } else if (state == 5) {
                status = getResources().getString(R.string.media_play_completed);
            } else if (state == 0) {
                status = getResources().getString(R.string.media_idle);
            }
        }
        AnalyticsReporter.videoPlayTime(getApplicationContext(), time, status);

        if (!"-1".equals(categoryId)) {
            AnalyticsReporter.videoPlayFromAlbum(getApplicationContext(), categoryName, time);
        }
    }

    /**
     * A Handler built without a looper binds to the constructing thread, and activities are
     * constructed on the main thread, so message 1 runs on the UI thread. Message 1 is the delayed
     * auto-advance: onVideoCompleted and onResume post it, and onPause and onBeforeSeek remove it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (videoController != null) {
                        videoController.resetProgress();
                        if (currentVideo != null) {
                            toolbarTitle.setText(currentVideo.getVideoTitle());
                        }
                    }
                    // If a next video is waiting behind the poster it becomes current. Otherwise
                    // the controller is reset to zero progress and shown for its timeout.
                    if (isNextVideoShowing) {
                        handleNextVideo(pendingNextVideo);
                    } else {
                        if (videoController != null) {
                            videoController.setmProgress(0);
                            videoController.showControllerForTimeout();
                            videoController.endBuffering();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls from any thread other than the main one are ignored, which is why the share callback
     * hops to the UI thread first. It replaces the URL list, restarts at index 0 and loads the
     * first entry. It then sends a last-quit request for the video's id and duration, whose
     * outcome is ignored. currentVideo must be set.
     */
    public void startPlayback(String[] urls) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playUrlIndex = 0;
            playUrls = urls;
            playNextUrl();
            new LastQuitInteractor(this, new ResponseCallback() {
                public void onErrorResponse(int errorCode, String errorMsg) {
                }

                public void onResponse(Object obj) {
                }
            }).requestLastQuit(currentVideo.getVideoID(), currentVideo.getDuration());
        }
    }

    /**
     * 播放下一个视频
     * 
     * @param showHint 是否显示播放下一个视频的提示
     */
    public void requestNextVideo(boolean showHint) {
        // Asks NextVideoInteractor for the video after the current one, keyed by its id,
        // entryVideoId and steps, plus categoryId and downloadPlayList. currentVideo must be set,
        // since its id is read without a check.
        NextVideoInteractor playtos =
                new NextVideoInteractor(this, new ResponseCallback() {
                    @SuppressWarnings("unused")
                    public void handleResult(NextVideo nextVideo) {
                        // A response without a video is ignored. The reports run before any switch
                        // because they read the outgoing currentVideo and the controller's
                        // position. With showHint false the switch happens now. Otherwise only the
                        // poster and the autoplay hint are shown, and the switch waits for message
                        // 1 or onPlayNextNow.
                        if (null != nextVideo && null != nextVideo.video) {
                            seekPosition = 0;
                            if (null != vrPlayer) {
                                vrPlayer.setSeekWhenPrepared(seekPosition);
                            }
                            reportPlayEnd();
                            reportPlayLog();
                            reportPlayTime();
                            pendingNextVideo = nextVideo;
                            if (!showHint) {
                                handleNextVideo(pendingNextVideo);
                                if (videoController != null && currentVideo != null) {
                                    toolbarTitle.setText(currentVideo.getVideoTitle());
                                }
                            } else {
                                isNextVideoShowing = true;
                                if (videoController != null) {
                                    videoController.showNextVideo(
                                            getString(R.string.next_video_hint_top),
                                            nextVideo.video.getVideoTitle());
                                    videoController.showAutoplayHint(false, nextVideo.video.getVideoBigThumb());
                                }

                            }
                        }
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        // On failure the poster flag is cleared. The toast wording depends on
                        // whether the player is still playing the current video, and buffering is
                        // ended so no loading state is left behind.
                        isNextVideoShowing = false;
                        if (vrPlayer != null && vrPlayer.isPlaying()) {
                            ToastHelper.show(
                                    getApplicationContext(),
                                    getString(R.string.local_video_play_next_end_top)
                                            + getString(R.string.local_video_play_current_hint),
                                    Toast.LENGTH_LONG);
                        } else {
                            ToastHelper.show(
                                    getApplicationContext(),
                                    getString(R.string.local_video_play_next_end_top)
                                            + getString(R.string.local_video_play_current_play_hint),
                                    Toast.LENGTH_LONG);
                        }
                        if (videoController != null) {
                            videoController.endBuffering();
                        }
                    }

                    // The response is cast to NextVideo; handleResult is reached only through this
                    // call.
                    @Override
                    public void onResponse(Object response) {
                        handleResult((NextVideo) response);
                    }

                }, categoryId, downloadPlayList);
        playtos.loadNextVideo(currentVideo.getVideoID(), entryVideoId, steps);
    }

    /**
     * 播放上一个视频
     */
    public void requestPreviousVideo(boolean showHint) {
        // Same request and reporting as requestNextVideo, but for the previous video, and the
        // switch always happens at once through handleNextVideo. A null response is ignored, and
        // handleNextVideo drops a response that has no video.
        NextVideoInteractor playtos =
                new NextVideoInteractor(this, new ResponseCallback() {
                    @SuppressWarnings("unused")
                    public void handleResult(NextVideo nextVideo) {
                        if (null != nextVideo) {
                            seekPosition = 0;
                            if (null != vrPlayer) {
                                vrPlayer.setSeekWhenPrepared(seekPosition);
                            }
                            reportPlayEnd();
                            reportPlayLog();
                            reportPlayTime();
                            pendingNextVideo = nextVideo;
                            handleNextVideo(pendingNextVideo);
                            if (videoController != null) {
                                videoController.resetProgress();
                                if (currentVideo != null) {
                                    toolbarTitle.setText(currentVideo.getVideoTitle());
                                }
                            }
                        }
                    }

                    // Same toasts as the next-video failure, but isNextVideoShowing is left
                    // untouched.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        if (vrPlayer != null && vrPlayer.isPlaying()) {
                            ToastHelper.show(
                                    getApplicationContext(),
                                    getString(R.string.local_video_play_next_end_top)
                                            + getString(R.string.local_video_play_current_hint),
                                    Toast.LENGTH_LONG);
                        } else {
                            ToastHelper.show(
                                    getApplicationContext(),
                                    getString(R.string.local_video_play_next_end_top)
                                            + getString(R.string.local_video_play_current_play_hint),
                                    Toast.LENGTH_LONG);
                        }
                        if (videoController != null) {
                            videoController.endBuffering();
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResult((NextVideo) response);
                    }

                }, categoryId, downloadPlayList);
        playtos.loadPreviousVideo(currentVideo.getVideoID(), entryVideoId, steps);
    }

    /**
     * Refreshes favorite, title, info line and download button from currentVideo and reloads the
     * channel; it does nothing without a controller. The info line is the formatted play count,
     * age and duration, concatenated in that order.
     */
    private void updateVideoInfo() {

        if (videoController != null) {
            setFavorite(currentVideo.isFavorite());
            setVideoTitle(currentVideo.getVideoTitle());
            setVideoInfo(CommonUtils.formatCount(this, currentVideo.getPlayCount(),
                    getString(R.string.views)) + CommonUtils.formatDateAgo(this, currentVideo.getPublished())
                    + CommonUtils.formatDuration(this, currentVideo.getDuration()));
            setDownloadState(currentVideo.getStatus(), isDownloadable());
            loadChannel();
        }
    }

    /**
     * Loads playUrls[playUrlIndex] and advances the index, so each call moves one entry on. With
     * one URL, the first call plays it and sets the index to 1; the next call, from
     * onVideoCompleted, finds 1 < 1 false and requests the next video with the poster hint. A null
     * entry still advances the index but loads nothing.
     */
    public void playNextUrl() {
        if (playUrls != null && playUrlIndex < playUrls.length) {
            String url = playUrls[playUrlIndex++];
            if (null != url) {
                vrPlayer.setVideoUri(Uri.parse(url));
                if (isPaused) {
                    vrPlayer.pause();
                } else {
                    vrPlayer.start();
                }

                // The format is reapplied because handleNextVideo may have replaced currentVideo
                // since the view was built.
                if (null != currentVideo) {
                    VideoFormat videoFormat = new VideoFormat();
                    videoFormat.setQualityLevel(currentVideo.getEncodingType());
                    videoFormat.setProjectionType(currentVideo.getTranscodingType());
                    videoFormat.setLayoutMode(currentVideo.getRotateType());
                    videoFormat.setStereoMode(currentVideo.getDimensionType());
                    videoView.setVideoFormat(videoFormat);
                }

                if (isNextVideoShowing) {
                    updateVideoInfo();
                }
            }
        } else {
            if (videoController != null) {
                videoController.hideNextPoster(null);
            }
            requestNextVideo(true);
        }
    }

    /**
     * Stores the two format-rate preferences. startPlay passes PlayerPrefs.getFormatRate to the
     * share service and getAliFormatRate to pickStreamUrl. It then wires the controller and fills
     * the info panel. Nothing happens without a video or without a controller.
     */
    public void setupVideo() {
        if (currentVideo != null) {
            PlayerPrefs.setFormatRate(this, 602);
            PlayerPrefs.setAliFormatRate(this, 3);

            Point size = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(size);

            if (videoController != null) {
                videoController.setActivityListener(controllerListener);
                disableVrMode(videoView);
                videoController.setContinuePlay(continuePlay);
                setFavorite(currentVideo.isFavorite());
                setVideoTitle(currentVideo.getVideoTitle());
                setVideoInfo(CommonUtils.formatCount(this, currentVideo.getPlayCount(),
                        getString(R.string.views)) + CommonUtils.formatDateAgo(this, currentVideo.getPublished())
                        + CommonUtils.formatDuration(this, currentVideo.getDuration()));
                setDownloadState(currentVideo.getStatus(), isDownloadable());
                toolbarTitle.setText(currentVideo.getVideoTitle());
                setActionListener(this);

                // isActive is overwritten with the Wi-Fi state. Playback starts at once on Wi-Fi
                // or for a downloaded video, even when offline. On mobile data the no-Wi-Fi hint
                // is shown instead, and with no network the no-network hint.
                isActive = CommonUtils.isWifiConnected(getApplicationContext());
                if (isActive || isDownloaded) {
                    showLoading();
                    startPlay();
                } else if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    handleMobileNetwork();
                } else {
                    handleNetworkDisconnected();
                }
            }
        }
    }

    /**
     * The vodVV report uses the outgoing video's id, so it must come before currentVideo is
     * replaced. The new video's entry id and steps then replace the sequence state, and download
     * info is merged so isDownloaded reflects status 6.
     */
    private void handleNextVideo(NextVideo nextVideo) {
        if (null != nextVideo) {
            if (null != nextVideo.video) {

                if (!TextUtils.isEmpty(playSource)) {
                    AnalyticsReporter.vodVV(this, playSource,
                            (currentVideo != null) ? currentVideo.getVideoID() : null, category);
                }

                currentVideo = nextVideo.video;
                entryVideoId = nextVideo.entryVideoID;
                steps = nextVideo.steps;
                VideoInfo2 initModel = DownloadManager2.getInstance().getVideoInfo(currentVideo.getVideoID());
                currentVideo.updateFrom(initModel);
                isDownloaded = currentVideo.getStatus() == 6;
                updateVideoInfo();
                // Offline, only the no-network hint is shown and pendingNextVideo is kept. Online,
                // it is cleared and loading starts.
                if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    videoController.showNoNetHint();
                } else {
                    pendingNextVideo = null;
                    showLoading();
                    startPlay();

                }
            }
        }
    }

    /**
     * Picks a source in this order: a downloaded file with a non-empty path, then, by store type,
     * a URL from the share service (type 2) or from AliPlayUrlInteractor (type 1). A downloaded
     * video whose path is empty falls through to the network sources, and any other store type
     * starts nothing. Every branch ends in startPlayback with a single URL.
     */
    private void startPlay() {
        if (currentVideo == null) {
            Logger.error("mVideo is null");
        } else {
            if (isDownloaded) {
                String path = PlayerPrefs.getVideoFilePath(getApplicationContext(), currentVideo);
                if (!CommonUtils.isStringEmpty(path)) {
                    startPlayback(new String[] {
                        path
                    });
                    return;
                }
            } // end check local file
            if (currentVideo.getStoreType() == 2) {
                Share pickerService = ServiceLocator
                        .getService(Share.class);
                pickerService.getShareInfo(getApplicationContext(), currentVideo.getVideoID(),
                        PlayerPrefs.getFormatRate(this), new ShareCallback() {

                            @Override
                            public void onSuccess(final String playUrl) {
                                // An empty URL is dropped without a hint or a report.
                                if (TextUtils.isEmpty(playUrl))
                                    return;
                                // startPlayback ignores calls off the main thread, so a callback
                                // delivered on another thread is posted to the UI thread.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            startPlayback(new String[] {
                                                playUrl
                                            });
                                        }
                                    });
                                } else {
                                    startPlayback(new String[] {
                                        playUrl
                                    });
                                }
                            }

                            @Override
                            public void onFailed(final int errCode,
                                    final String errMsg) {
                                // Failure shows the no-network hint and the service's message,
                                // then files a failure report with the error code and message. The
                                // report's own outcome is ignored.
                                videoController.showNoNetHint();
                                CommonUtils.showAlertDialog(getApplicationContext(), "", errMsg, true);

                                PlayFailedInteractor playfail =
                                        new PlayFailedInteractor(
                                                DemandVideoActivity.this, new ResponseCallback() {

                                                    @Override
                                                    public void onResponse(Object response) {
                                                    }

                                                    @Override
                                                    public void onErrorResponse(int errorCode,
                                                            String errorMsg) {

                                                    }
                                                });
                                playfail.reportPlayFailed(currentVideo.getVideoID(), String.valueOf(errCode),
                                        "2", errMsg, playSource, currentVideo.getVideoTitle());

                            }
                        });
            } // end if getStoreType
            else if (currentVideo.getStoreType() == 1) {

                AliPlayUrlInteractor aliPlayUrlInteractor =
                        new AliPlayUrlInteractor(getApplicationContext(),
                                new ResponseCallback() {

                                    @Override
                                    public void onResponse(Object response) {
                                        String path;
                                        try {
                                            // The response must be a JSONObject holding a "result"
                                            // object, from which pickStreamUrl selects a "path" by
                                            // the stored format rate. A failed cast or a missing
                                            // key lands in the catch below.
                                            JSONObject jsonObj = ((JSONObject) response)
                                                    .getJSONObject("result");
                                            path = PlayerPrefs.pickStreamUrl(
                                                    PlayerPrefs.getAliFormatRate(DemandVideoActivity.this),
                                                    jsonObj, "path");
                                            if (!CommonUtils.isStringEmpty(path)) {
                                                startPlayback(new String[] {
                                                    path
                                                });
                                            } else {
                                                // No usable path: the failure is reported with code
                                                // "1007", and handleReduceResult(false) stops
                                                // playback and shows the device toast.
                                                PlayFailedInteractor playfail =
                                                        new PlayFailedInteractor(
                                                                DemandVideoActivity.this,
                                                                new ResponseCallback() {
                                                                    @Override
                                                                    public void onResponse(
                                                                            Object response) {
                                                                    }

                                                                    @Override
                                                                    public void onErrorResponse(
                                                                            int errorCode,
                                                                            String errorMsg) {

                                                                    }
                                                                });
                                                playfail.reportPlayFailed(currentVideo.getVideoID(),
                                                        "1007", "2", "", playSource,
                                                        currentVideo.getVideoTitle());
                                                handleReduceResult(false);
                                            }
                                        } catch (Exception e) {
                                            // Parsing errors are reported with the exception
                                            // message and shown to the user as the generic
                                            // net_error alert.
                                            PlayFailedInteractor playfail =
                                                    new PlayFailedInteractor(
                                                            DemandVideoActivity.this,
                                                            new ResponseCallback() {
                                                                @Override
                                                                public void onResponse(
                                                                        Object response) {
                                                                }

                                                                @Override
                                                                public void onErrorResponse(
                                                                        int errorCode,
                                                                        String errorMsg) {

                                                                }
                                                            });
                                            playfail.reportPlayFailed(
                                                    currentVideo.getVideoID(), "1007", "2", e.getMessage(),
                                                    playSource, currentVideo.getVideoTitle());
                                            videoController.showNoNetHint();
                                            String errMsg =
                                                    getApplicationContext().getString(
                                                            R.string.net_error);
                                            CommonUtils.showAlertDialog(getApplicationContext(), "", errMsg,
                                                    true);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(final int errorCode,
                                            final String errorMsg) {
                                        // Request errors are reported with the server's code and
                                        // message, and the same message is shown in the alert.
                                        PlayFailedInteractor playfail =
                                                new PlayFailedInteractor(
                                                        DemandVideoActivity.this,
                                                        new ResponseCallback() {
                                                            @Override
                                                            public void onResponse(Object response) {
                                                            }

                                                            @Override
                                                            public void onErrorResponse(
                                                                    int errorCode, String errorMsg) {

                                                            }
                                                        });
                                        playfail.reportPlayFailed(currentVideo.getVideoID(),
                                                String.valueOf(errorCode), "2", errorMsg,
                                                playSource,
                                                currentVideo.getVideoTitle());
                                        videoController.showNoNetHint();
                                        CommonUtils.showAlertDialog(getApplicationContext(), "", errorMsg,
                                                true);
                                    }
                                });
                aliPlayUrlInteractor.loadPlayUrl(currentVideo.getVideoID(), currentVideo.getTranscodingType());
            }
        }
    }

    /**
     * Sends a local broadcast, delivered only within this process, with "changed_by" set to "play"
     * or "favorite" and the current video id. currentVideo must be non-null.
     */
    public void sendVideoChanged(boolean isPlay) {
        Intent intent = new Intent("com.youku.vr.lite.videoChanged");
        intent.putExtra("changed_by", isPlay ? "play" : "favorite");
        intent.putExtra("videoId", currentVideo.getVideoID());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Clears every network hint and resumes according to the player state. State -1 calls
     * openAndPlay, and state 0 reloads through startPlay unless the paused flag is set. Any other
     * state seeks to the current position and starts the player if it is not already playing.
     */
    private void handleNetworkConnected() {
        videoController.hideNoNetHint();
        videoController.hideNoWifiHint();
        videoController.endBuffering();
        if (vrPlayer.getState() == -1) {
            vrPlayer.openAndPlay();
        } else if (vrPlayer.getState() == 0) {
            if (!paused) {
                showLoading();
                startPlay();
            }
        } else {
            if (!paused) {
                vrPlayer.seekTo(vrPlayer.getCurrentPosition());
                if (!vrPlayer.isPlaying()) {
                    vrPlayer.start();
                }
            }
        }
    }

    /**
     * A downloaded video ignores mobile data. Otherwise playback is paused if it can be, and the
     * poster and no-network hint give way to the no-Wi-Fi hint, which the retry action later
     * clears.
     */
    private void handleMobileNetwork() {
        if (!isDownloaded) {
            if (vrPlayer.isPlaying() && vrPlayer.canPause()) {
                vrPlayer.pause();
            }
            videoController.hideNextPoster(null);
            videoController.hideNoNetHint();
            videoController.showNoWifiHint();
        }
    }

    /**
     * Shows the no-network hint only when the video is neither downloaded nor playing; a video
     * that is still playing is left alone.
     */
    private void handleNetworkDisconnected() {
        if (!(isDownloaded || vrPlayer.isPlaying())) {
            videoController.hideNextPoster(null);
            videoController.hideNoNetHint();
            videoController.hideNoWifiHint();
            videoController.showNoNetHint();
        }
    }

    /**
     * Opens ShareDialog for the current video. Success indexes 0, 1 and 2 each send their own
     * analytics event. A failure at index 0 shows the UiError message, so data must be a UiError
     * for that index. Both outcomes then file a "share" behavior report with the index.
     */
    private void share() {
        new ShareDialog(2, currentVideo, new Downloader.DownloadListener() {
            @Override
            public void onComplete(int index, Object data) {
                switch (index) {
                    case 0:
                        AnalyticsReporter.playerQqShare(getApplicationContext(), true);
                        break;
                    case 1:
                        AnalyticsReporter.vodPlayerShareWeixin(getApplicationContext());
                        break;
                    case 2:
                        AnalyticsReporter.vodPlayerShareCircle(getApplicationContext());
                        break;
                    default:
                        break;
                }

                new BehaviorReportInteractor(DemandVideoActivity.this.getApplicationContext(), null).reportBehavior(currentVideo, "share", index);
            }

            @Override
            public void onFailed(int index, Object data) {
                switch (index) {
                    case 0:
                        Toast.makeText(getApplicationContext(), ((UiError) data).errorMessage, Toast.LENGTH_LONG)
                        .show();
                        AnalyticsReporter.playerQqShare(getApplicationContext(), false);
                        break;
                    default:
                        break;
                }
                new BehaviorReportInteractor(DemandVideoActivity.this.getApplicationContext(), null).reportBehavior(currentVideo, "share", index);
            }
        }).share(this);
    }

    private void showLoading() {
        videoController.showLoadingHint();
    }

    /**
     * Passed to reportVideoPlay when VR mode is toggled.
     */
    @Override
    public ActivityType getActivityType() {
        return ActivityType.OnLineDemand;
    }

    /**
     * Looks for the video in priority order. First a push click, which takes the video from the
     * cache by the id in its payload. Next a URI "videoId", which clears currentVideo so the video
     * is fetched and marks return-to-home. Then the "videoId" extra looked up in VideoCache, and
     * finally a Video stored in the "bundle" extra. The push path reads no other extras, so tid,
     * categoryId and the sequence state keep their previous values.
     */
    @Override
    public void setupContent() {
        String fromVideoId = null;

        pushClickedResult = XGPushManager.onActivityStarted(this);
        if (pushClickedResult != null) {
            String custom = pushClickedResult.getCustomContent();
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(custom);
            if (json != null) {
                String pushVideoId = json.getString("videoId");
                if (pushVideoId != null) {
                    currentVideo = VideoCache.loadVideo(pushVideoId);
                }
                playSource = getString(R.string.play_error_source_push);
            }
        } else {
            Intent intent = getIntent();
            Uri uri = getIntent().getData();
            // A URI without a "videoId" leaves fromVideoId null, so the extras branch below still
            // runs and overrides the return-to-home flag and playSource set here.
            if (uri != null && null == fromVideoId) {
                fromVideoId = uri.getQueryParameter("videoId");
                if (null != fromVideoId) {
                    currentVideo = null;
                }
                setReturnToHome(true);
                playSource = getString(R.string.play_error_source_h5);
            }
            if (null == fromVideoId) {
                fromVideoId = getIntent().getStringExtra("videoId");
                setReturnToHome(false);
                playSource = getIntent().getStringExtra("playSource");
                category = getIntent().getStringExtra("fromTab");
                currentVideo = VideoCache.loadVideo(fromVideoId);
            }

            if (currentVideo == null) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    currentVideo = (Video) bundle.get("video");
                }
            }
            downloadPlayList = getIntent().getStringArrayExtra("downloadplayList");
            tid = getIntent().getStringExtra("tid");
            categoryId = getIntent().getStringExtra("categoryId");
            // A missing "categoryId" becomes the "-1" sentinel, and a play-list source then forces
            // "-10000", overriding even an id that was supplied.
            if (categoryId == null) {
                categoryId = "-1";
            }
            if (!TextUtils.isEmpty(playSource) && playSource.equals(getString(R.string.play_error_source_v2_play_list))) {
                categoryId = "-10000";
            }
            categoryName = getIntent().getStringExtra("categoryName");
            entryVideoId = getIntent().getStringExtra("entryVideoID");
            steps = getIntent().getIntExtra("steps", 0);

            // Without an "entryVideoID" extra the sequence starts at the opened video, so
            // entryVideoId takes fromVideoId.
            if (CommonUtils.isStringEmpty(entryVideoId)) {
                entryVideoId = fromVideoId;
            }
        }
        // A video still missing is fetched asynchronously by loadVideoFromIntent. A video already
        // found gets its download state merged and its channel loaded here.
        if (currentVideo == null) {
            loadVideoFromIntent();
        } else {
            VideoInfo2 initModel = DownloadManager2.getInstance().getVideoInfo(currentVideo.getVideoID());
            currentVideo.updateFrom(initModel);
            isDownloaded = currentVideo.getStatus() == 6;

            loadChannel();
        }
    }

    /**
     * A "channel" extra takes precedence. Otherwise the channel is fetched for the video's user
     * and stored in the channel field, which onRestart re-shows. A missing user or a failed fetch
     * hides the channel view.
     */
    public void loadChannel() {
        channel = (Channel) getIntent().getParcelableExtra("channel");
        if (channel == null) {
            if (currentVideo != null && currentVideo.getUser() != null) {
                FocusUserInfoInteractor interactor = new FocusUserInfoInteractor(this, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleChannel((Channel) response);
                    }

                    public void handleChannel(Channel channel) {
                        DemandVideoActivity.this.channel = channel;
                        showChannel(channel);
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        hideChannelView();
                    }
                });
                interactor.loadFocusUserInfo(currentVideo.getUser().getId());
            } else {
                hideChannelView();
            }
        } else {
            showChannel(channel);
        }
    }

    /**
     * Plays the next URL and cancels the countdown; continuePlay.onResume2 calls it.
     */
    public void onContinuePlay() {
        playNextUrl();
        videoController.cancelNextCountdown();
    }

    /**
     * Restarts source selection from scratch through startPlay.
     */
    public void onRetryPlay() {
        startPlay();
    }

    /**
     * When not logged in, the account state is queried, and its callback re-enters this method,
     * which checks the login again. favoriteLoginRequested keeps onRestart from resetting the
     * button in the meantime.
     */
    @Override
    public void onFavoriteClick() {
        if (!PlayerPrefs.isLoggedIn(getApplicationContext())) {
            Account.ToggleCallback callback = new Account.ToggleCallback() {
                @Override
                public void onResult(boolean loggedIn) {
                    DemandVideoActivity.this.onFavoriteClick();
                }
            };
            Account pickerService = ServiceLocator.getService(Account.class);
            pickerService.queryState(getApplicationContext(), callback);
            favoriteLoginRequested = true;
            return;
        }
        // The button is flipped before the request. fetch receives the video's favorite flag as
        // read after the flip, and onError sets the button back from that flag. On success a
        // "favorite" change is broadcast, and either favorite_ok with a like report and analytics,
        // or favorite_cancel, is shown.
        setFavorite(!currentVideo.isFavorite());
        RequestClient service = ServiceLocator.getService(RequestClient.class);
        service.fetch(currentVideo.isFavorite(), this, currentVideo.getVideoID(), 2, new RequestClient.RequestListener() {
            @Override
            public void onResult(boolean fav, boolean success) {
                if (success) {
                    sendVideoChanged(false);
                    if (currentVideo.isFavorite()) {
                        BehaviorReportInteractor behaviorReportInteractor = new BehaviorReportInteractor(getApplicationContext(), null);
                        behaviorReportInteractor.reportBehavior(currentVideo, "like", null);
                        CommonUtils.showAlertDialog(getApplication(), "", getResources().getString(R.string.favorite_ok), true);
                        AnalyticsReporter.playerLike(Youku.getInstance(), true);
                    } else {
                        CommonUtils.showAlertDialog(getApplication(), "", getResources().getString(R.string.favorite_cancel), true);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                setFavorite(currentVideo.isFavorite());
                CommonUtils.showAlertDialog(getApplicationContext(), "", errMsg, true);
            }
        });
    }

    @Override
    public void onShareClick() {
        if (currentVideo != null) {
            share();
        }
    }

    /**
     * A video that cannot be downloaded only gets a toast. Status 0 or 5 starts a save through
     * Storage. Any other status opens LocalVideoActivity with request code 1001, and
     * onActivityResult refreshes the download button on return.
     */
    @Override
    public void onDownloadClick() {
        if (isDownloadable()) {
            if (currentVideo.getStatus() == 0 || currentVideo.getStatus() == 5) {
                Storage pickerService = ServiceLocator.getService(Storage.class);
                pickerService.save(this, currentVideo.getVideoID());
            } else {
                startActivityForResult(new Intent(this, LocalVideoActivity.class), 1001);
            }
        } else {
            ToastHelper.show(this, getString(R.string.detail_activity_video_connot_download_tip), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Downloadable only when getIsParanoma is non-zero and the store type is 1; currentVideo must
     * be non-null.
     */
    private boolean isDownloadable() {
        return currentVideo.getIsParanoma() != 0 && currentVideo.getStoreType() == 1;
    }

    /**
     * On return from LocalVideoActivity the video is reloaded from VideoCache, keeping the current
     * object on a miss, and the download button is redrawn from its status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                Video cachedVideo = VideoCache.loadVideo(currentVideo.getVideoID());
                if (cachedVideo != null) {
                    currentVideo = cachedVideo;
                }
                setDownloadState(currentVideo.getStatus(), isDownloadable());
                break;
            default:
                break;
        }
    }

    /**
     * The controller's continue-play callback. The activity is not that callback itself, since
     * ServiceCallback.onStop would take the place of the lifecycle onStop.
     */
    private ServiceCallback continuePlay = new ServiceCallback() {
        // Each callback maps to one playlist action: onPrepare to next, onResume2 to continue,
        // onPause2 to previous, onStop to play-next-now and onRelease to cancel.
        public void onPrepare() {
            onNextClick();
        }

        public void onResume2() {
            onContinuePlay();
        }

        public void onPause2() {
            onPreviousClick();
        }

        public void onStop() {
            onPlayNextNow();
        }

        public void onRelease() {
            onCancelNext();
        }
    };

    /**
     * Controller callbacks for VR toggling, playback start, init, controller visibility and
     * seeking; setupVideo hands them to the controller.
     */
    private VrDetailVideoController.ActivityListener controllerListener = new VrDetailVideoController.ActivityListener() {
        @Override
        public void onVrToggled(boolean vrMode) {
            // skipCleanup makes onDestroy skip its reports once VR has been toggled. The play is
            // reported here through reportVideoPlay with categoryId, entryVideoId and steps.
            skipCleanup = true;
            reportVideoPlay(DemandVideoActivity.this, getActivityType(), categoryId, currentVideo, entryVideoId, steps);
            AnalyticsReporter.switchToVR(Youku.getInstance(), getString(R.string.page_detail_activity_title), "VR");
        }

        @Override
        public void onPlaybackStart() {
            // Playback has started, so a queued reduce check from an earlier error is cancelled.
            if (delayHandler != null) {
                delayHandler.removeCallbacks(reduceCheckRunnable);
            }
        }

        @Override
        public void onPlayInited() {
            if (vrPlayer != null) {

                // Playback is reloaded when the video is downloaded (status 6) or a network is
                // available; otherwise nothing starts.
                if (currentVideo.getStatus() == 6 || CommonUtils.isNetworkAvailable(Youku.getInstance())) {
                    videoController.hideNoNetHint();
                    showLoading();
                    startPlay();
                }
            }
        }

        @Override
        public void onControllerHidden() {
            // In portrait the toolbar and status bar hide together with the controller; in
            // landscape nothing changes here.
            if (!isLandscape()) {
                toolbar.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void onControllerShown() {
            if (!isLandscape()) {
                toolbar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void onBeforeSeek() {

            if (videoController != null) {
                if (currentVideo != null) {
                    toolbarTitle.setText(currentVideo.getVideoTitle());
                }
                videoController.showControllerForTimeout();
                videoController.endBuffering();
            }
            // A seek cancels the pending auto-advance, so seeking after completion keeps the
            // current video.
            if (messageHandler != null) {
                messageHandler.removeMessages(1);
            }
        }

    };

    /**
     * With no network, only the poster is hidden and the no-network hint shown, with no report.
     * Online, arg2 -1004 stops playback, and arg1 -20001 or -20002 queues a reduce check. The
     * handler is created on first use, and any earlier queued check is removed first so only one
     * is pending.
     */
    @Override
    public boolean onPlayerError(MediaPlayer mp, int arg1, int arg2) {
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            videoController.hideNextPoster(null);
            videoController.showNoNetHint();
        } else {
            if (arg2 == -1004) {
                vrPlayer.stopPlayback();
            } else if ((arg1 == -20001) || (arg1 == -20002)) {
                if (delayHandler != null) {
                    delayHandler.removeCallbacks(reduceCheckRunnable);
                } else {
                    delayHandler = new Handler();
                }
                delayHandler.post(reduceCheckRunnable);
            }

            PlayFailedInteractor playfail = new PlayFailedInteractor(this, new ResponseCallback() {

                @Override
                public void onResponse(Object response) {
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMsg) {

                }
            });
            // Every online error is reported with arg1 and arg2 joined by a space, for example
            // "-20001 0".
            playfail.reportPlayFailed(currentVideo.getVideoID(), "", "2", arg1 + " " + arg2, playSource, currentVideo.getVideoTitle());
        }
        return false;
    }

    /**
     * Skipped for downloaded videos. Otherwise Share.canShare decides from the store type, and the
     * result is stored with setIsReduse and read back for handleReduceResult.
     */
    Runnable reduceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDownloaded) {
                Share pickerService = ServiceLocator.getService(Share.class);
                boolean cannextplay = pickerService.canShare(DemandVideoActivity.this, currentVideo.getStoreType());
                videoController.setIsReduse(cannextplay);

                handleReduceResult(videoController.getIsReduse());
            }
        }
    };

    /**
     * The video ended: the next URL is played, or the next video requested, and message 1 is
     * posted for the auto-advance.
     */
    @Override
    public void onVideoCompleted() {
        playNextUrl();
        // If requestNextVideo's response has set isNextVideoShowing before the 3000 ms elapse,
        // message 1 switches to pendingNextVideo; otherwise it only resets the controller.
        messageHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Clears the controller's reduce flag once a source is prepared.
     */
    @Override
    public void onVideoPrepared() {
        Logger.debug("ReportPlayLogPlayVideo", "render onVideoPrepare");
        if (videoController != null) {
            videoController.setIsReduse(false);
        }
    }

    /**
     * true runs source selection again through startPlay. false shows the no-network hint, stops
     * playback and shows the device_no_play_live toast. startPlay also calls this with false when
     * no stream path is found.
     */
    public void handleReduceResult(boolean isReduce) {
        if (isReduce) {
            startPlay();
        } else {
            videoController.showNoNetHint();
            vrPlayer.stopPlayback();
            ToastHelper.show(this, getString(R.string.device_no_play_live), Toast.LENGTH_LONG);
        }
    }

    /**
     * Network changes reported by the base activity are forwarded to the handlers above.
     */
    @Override
    public void onNetworkConnected() {
        handleNetworkConnected();
    }

    @Override
    public void onMobileNetworkConnected() {
        handleMobileNetwork();
    }

    @Override
    public void onNetworkDisconnected() {
        handleNetworkDisconnected();
    }

    /**
     * Reports each fullscreen change to analytics.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        AnalyticsReporter.zoomToView(getApplicationContext(), 1, fullscreen);
    }

    /**
     * Runs only when no video was found. A new Video holding just a title is installed first, and
     * the real record is then fetched by id through VideoByVidInteractor. The id comes from the
     * push payload, else the URI, else the "videoId" extra. Any exception while building the
     * request shows the not-found state.
     */
    private void loadVideoFromIntent() {
        if (currentVideo == null) {
            try {
                currentVideo = new Video();
                String videoQueryByVid = null;

                if (pushClickedResult != null) {
                    String custom = pushClickedResult.getCustomContent();
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(custom);
                    videoQueryByVid = json.getString("videoId");
                    if (videoQueryByVid != null) {
                        currentVideo.videoTitle = json.getString("title");
                    }
                } else {
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        videoQueryByVid = uri.getQueryParameter("videoId");
                        currentVideo.videoTitle = uri.getQueryParameter("title");
                    }
                    if (null == videoQueryByVid) {
                        videoQueryByVid = getIntent().getStringExtra("videoId");
                        currentVideo.videoTitle = getIntent().getStringExtra("title");
                        setReturnToHome(false);
                    }
                }

                VideoByVidInteractor videoByVidInteractor =
                        new VideoByVidInteractor(getApplicationContext(), new ResponseCallback() {
                            public void handleVideo(Video video) {

                                // A found video replaces the title-only object and gets its
                                // download state merged and its format applied to the view.
                                // setupVideo then starts playback and loadChannel fills the
                                // channel. A null result or a request error shows the not-found
                                // state.
                                if (video != null) {
                                    currentVideo = video;

                                    VideoInfo2 videoInfo =
                                            DownloadManager2.getInstance().getVideoInfo(currentVideo.getVideoID());
                                    currentVideo.updateFrom(videoInfo);
                                    isDownloaded = currentVideo.getStatus() == 6;
                                    VideoFormat videoFormat = new VideoFormat();
                                    videoFormat.setQualityLevel(currentVideo.getEncodingType());
                                    videoFormat.setProjectionType(currentVideo.getTranscodingType());
                                    videoFormat.setLayoutMode(currentVideo.getRotateType());
                                    videoFormat.setStereoMode(currentVideo.getDimensionType());
                                    videoView.setVideoFormat(videoFormat);

                                    setupVideo();
                                    loadChannel();
                                } else {
                                    showVideoNotExist();
                                }
                            }

                            @Override
                            public void onResponse(Object response) {
                                handleVideo((Video) response);
                            }

                            @Override
                            public void onErrorResponse(int errorCode, String errorMsg) {
                                showVideoNotExist();
                            }
                        });

                videoByVidInteractor.loadVideoByVid(videoQueryByVid);
            } catch (Exception e) {
                super.showVideoNotExist();
            }
        }
    }

    /**
     * Switches to the next video at once, without the poster; continuePlay.onPrepare calls it.
     */
    public void onNextClick() {
        requestNextVideo(false);
    }

    /**
     * Switches to the previous video at once; continuePlay.onPause2 calls it.
     */
    public void onPreviousClick() {
        requestPreviousVideo(false);
    }

    /**
     * Switches to the video held behind the poster. With nothing pending, handleNextVideo does
     * nothing, but the progress is still reset.
     */
    public void onPlayNextNow() {
        handleNextVideo(pendingNextVideo);
        if (videoController != null) {
            videoController.resetProgress();
            if (currentVideo != null) {
                toolbarTitle.setText(currentVideo.getVideoTitle());
            }
        }
    }

    /**
     * Drops the pending video and hides the poster; continuePlay.onRelease calls it.
     */
    public void onCancelNext() {
        pendingNextVideo = null;
        if (videoController != null) {
            videoController.hideNextPoster(null);
        }
    }

    /**
     * Empty string when no video is set.
     */
    @Override
    public String getVideoId() {
        return currentVideo == null ? "" : currentVideo.getVideoID();
    }
}
