/*
 * Plays VR video full screen, either an on-demand video or a live stream, with the mode chosen by
 * the launching intent's isLive flag. onCreate builds the VR view, the overlay mask, the media
 * controller, PlaybackController and VideoRenderer in that order, then calls startPlayback. For
 * on-demand video, startPlayback asks AliPlayUrlInteractor for a play URL; for live, it asks
 * LiveDetailInteractor for the live status. Both paths end in playUrl. The live status chooses
 * between opening the stream, a countdown driven by a Timer and countDownHandler, or an ended
 * hint, while liveState and failCount steer retries after errors. An opened live stream starts a
 * heartbeat report that repeats every minute until finish cancels it, and the lifecycle methods
 * pause the player, swap the system brightness mode and report the play position on close.
 */
package com.youku.vr.lite.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.vrtoolkit.cardboard.widgets.common.VrEventListener;
import com.google.vrtoolkit.cardboard.widgets.common.YoukuVrVideoView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youku.vr.lite.R;
import com.youku.vr.GvrActivity;
import com.youku.vr.GvrView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.AliPlayUrlInteractor;
import com.youku.vr.lite.interactor.FavoriteInteractor;
import com.youku.vr.lite.interactor.LiveDetailInteractor;
import com.youku.vr.lite.interactor.LiveStreamInteractor;
import com.youku.vr.lite.interactor.LiveWatchReportInteractor;
import com.youku.vr.lite.interactor.PlayLogInteractor;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.LivePlayInfo;
import com.youku.vr.lite.model.PlayInfo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.ShareManager;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.player.PlaybackController;
import com.youku.vr.player.VRMediaController;
import com.youku.vr.player.render.VideoRenderer;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the Main Activity that manage the playback of the video.
 */
public class VideoActivity extends GvrActivity {

    /**
     * The VR view added as content; it is passed to setGvrView, handed to PlaybackController
     * through getVideoView, and given the VideoRenderer.
     */
    private YoukuVrVideoView videoView;
    private VideoRenderer renderer;
    private PlaybackController player;

    /**
     * Playlist that playNextUrl plays in order; urlIndex names the next entry to play and is only
     * ever advanced.
     */
    private String[] urls;
    private int urlIndex;

    /**
     * The result object of the last play-URL response, from which pickStreamUrl takes the stream
     * path.
     */
    private JSONObject playInfo;

    /**
     * Becomes true only when playNextUrl starts a URL and false in onPause; NetworkChangeReceiver
     * reloads the current path only while it is true.
     */
    private boolean playing = false;
    /**
     * Whether the system brightness mode was automatic when the screen was created; onResume and
     * onPause touch the setting only when this is true.
     */
    private boolean autoBrightness;

    private VRMediaController mediaController;
    /**
     * The video being played: the parcelable LiveVideo for live screens, otherwise the cached
     * entry for the requested id. While it is null, startPlayback starts nothing.
     */
    private Video video;

    private LocalBroadcastManager localBroadcastManager;

    private TextView statusHint;
    private TextView errorHint;
    private ImageView errorIcon;
    private RelativeLayout countdownContainer;
    private RelativeLayout playerContainer;
    private TextView daysText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;

    /**
     * Countdown split into parts; the timer task decrements these on a timer thread, and
     * TIME_UPDATE copies the zero-padded strings into the four text views.
     */
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private String daysString;
    private String hoursString;
    private String minutesString;
    private String secondsString;

    /**
     * Non-null while a countdown task exists; TIME_END sets it back to null so that a later
     * TIME_STARTED can create a new timer.
     */
    private Timer countDownTimer;
    private TimerTask countDownTask;
    /**
     * Set true only when the live status is 0 (not started) and reset by each refreshLiveStatus.
     * While it is false, the countdown keeps ticking but no TIME_UPDATE reaches the text views.
     */
    private boolean countDownRefreshing;
    /**
     * Remaining seconds of the countdown, reloaded from liveDetailInfo on each TIME_STARTED and
     * decremented once per tick.
     */
    private int countDownSeconds;

    /**
     * Wi-Fi state sampled in startPlayback and onResume; requestPlayInfo uses it to choose the
     * stream format.
     */
    private boolean wifiConnected;
    private boolean isLive;
    /**
     * Last live detail response. Its countdown feeds TIME_STARTED and its status goes into every
     * heartbeat report.
     */
    private LiveVideo liveDetailInfo;
    private LivePlayInfo livePlayInfo;

    /**
     * Daemon timer for the minute-by-minute live heartbeat; a new one replaces any earlier one in
     * reportHeartbeat.
     */
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;
    /**
     * Live stream id as a string, built from the live video's zid in onCreate and used for every
     * live detail, stream and heartbeat request.
     */
    private String zid;

    /**
     * Counts streams reopened after a playback error, that is, a status-1 reply while liveState is
     * 4. At 3 or more, the next error shows the device-cannot-play hint and resets the count to 0.
     */
    private int failCount = 0;
    /**
     * Live phase: 0 not started, 1 stream opened, 2 ended, 3 request failure, 4 playback error.
     */
    private int liveState;
    private NetworkChangeReceiver networkReceiver;
    private IntentFilter networkFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and before any content view is
        // added, because requestWindowFeature throws once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 实现全屏
        super.onCreate(savedInstanceState);
        // Stays portrait until the user switches VR mode on, which onVrModeChanged turns into
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoView = new YoukuVrVideoView(this);
        addContentView(videoView, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The immersive flags hide the status and navigation bars and lay the view out behind
        // them, so the video covers the whole screen.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        setGvrView(videoView);
        // A tap on the VR view toggles the controls. player is read only when a tap arrives, by
        // which time onCreate has assigned it.
        videoView.setEventListener(new VrEventListener() {
                    @Override
                    public void onClick() {
                        player.toggleControls();
                    }
                }
        );

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The overlay mask sits above the VR view and holds the controller slot, the loading
        // spinner, the live hints and the countdown views looked up further down.
        View mask = inflater.inflate(R.layout.player_mask, null);
        addContentView(mask, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Any local broadcast with the exit action closes this screen through
        // networkDisconnectReceiver; onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(networkDisconnectReceiver,
                new IntentFilter("com.youku.vr.lite.exit"));

        // player_mask's controller slot holds the newer screens' VrVideoController, so this screen
        // puts its own controller, built in code as PlayActivity builds it, in that slot.
        View slot = mask.findViewById(R.id.controller);
        // Built before the player so that it can be passed to setMediaController. It is inserted
        // at the slot's child index with the slot's layout params, so it takes the slot's place
        // and stacking order before the slot is removed.
        mediaController = new VRMediaController(this);
        ((ViewGroup) mask).addView(mediaController, ((ViewGroup) mask).indexOfChild(slot), slot.getLayoutParams());
        ((ViewGroup) mask).removeView(slot);
        mediaController.setActivityListener(new VRMediaController.ActivityListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }

            @Override
            public void onFavoriteClicked() {
                // The star is flipped at once. onErrorResponse restores it from the video's stored
                // favorite state.
                mediaController.setFavorite(!video.isFavorite());
                // On success the change is broadcast as a favorite change, and the message shown
                // depends on video.isFavorite() as read when the response arrives.
                new FavoriteInteractor(VideoActivity.this, new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean result) {
                        if (result) {
                            sendVideoChangedBroadcast(false);
                            if (video.isFavorite()) {
                                CommonUtils.showAlertDialog(getApplication(), "", getResources().getString(R.string.favorite_ok), true);
                            } else {
                                CommonUtils.showAlertDialog(getApplication(), "", getResources().getString(R.string.favorite_cancel), true);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String message) {
                        mediaController.setFavorite(video.isFavorite());
                        CommonUtils.showAlertDialog(VideoActivity.this, "", message, true);
                    }
                }, 2).toggleFavorite(video.getVideoID(), video.isFavorite(), null);
            }

            @Override
            public void onShareClicked() {
                if (null != video) {
                    // Live videos share their detail page URL and on-demand videos their share
                    // URL. A live video without a URL gets an alert and no sheet.
                    final String shareUrl = isLive ? video.getDetailUrl() : video.getShareUrl();
                    if (isLive && CommonUtils.isStringEmpty(shareUrl)) {
                        CommonUtils.showAlertDialog(VideoActivity.this, "", getResources().getString(R.string.no_shareurl), true);
                        return;
                    }
                    BottomSheet bs = new BottomSheet
                            .Builder(VideoActivity.this, R.style.BottomSheet_StyleDialog)
                            .grid()
                            .title(R.string.share_title)
                            .sheet(R.menu.menu_share)
                            .listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // A missing share picture becomes an empty string before it is
                                    // handed to any share target.
                                    String shareImage = video.getSharePic();
                                    String intro = video.getIntro();
                                    if (CommonUtils.isStringEmpty(shareImage)) {
                                        shareImage = "";
                                    }
                                    String shareTitle = video.getVideoTitle();
                                    // An on-demand video with an empty share URL still gets the
                                    // sheet, but every choice returns here without sharing.
                                    if (CommonUtils.isStringEmpty(shareUrl)) {
                                        return;
                                    }
                                    switch (which) {
                                        case R.id.share_by_weixin:
                                            ShareManager.getInstance(VideoActivity.this)
                                                    .shareToWeChatSession(2, shareUrl, shareTitle, intro, shareImage);
                                            break;
                                        case R.id.share_by_weixin_timeline:
                                            ShareManager.getInstance(VideoActivity.this)
                                                    .shareToWeChatTimeline(2, shareUrl, shareTitle, intro, shareImage);
                                            break;
                                        case R.id.share_by_qq:
                                            ShareManager.getInstance(VideoActivity.this)
                                                    .shareToQQ(VideoActivity.this, shareUrl, shareTitle, intro, shareImage, new IUiListener() {
                                                        @Override
                                                        public void onCancel() {
                                                            Logger.debug("ShareByQQ onCancel");
                                                        }

                                                        @Override
                                                        public void onComplete(Object arg0) {
                                                            // Only completion and error of the QQ share reach
                                                            // analytics; a cancel is only logged.
                                                            AnalyticsReporter.playerQqShare(VideoActivity.this, true);
                                                        }

                                                        @Override
                                                        public void onError(UiError arg0) {
                                                            Toast.makeText(VideoActivity.this, arg0.errorMessage, Toast.LENGTH_LONG).show();
                                                            AnalyticsReporter.playerQqShare(VideoActivity.this, false);
                                                        }
                                                    });
                                            break;
                                        case R.id.share_by_weibo:
                                            ShareManager.getInstance(VideoActivity.this)
                                                    .shareToWeibo(VideoActivity.this, new com.sina.weibo.sdk.api.share.g(shareUrl, shareTitle, intro, shareImage));
                                            break;
                                        case R.id.share_by_more:
                                            ShareManager.getInstance(VideoActivity.this)
                                                    .shareByIntent(VideoActivity.this, shareUrl, shareTitle, intro, shareImage);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show();

                    // The menu is adjusted after show(), so targets that ShareManager reports as
                    // unavailable are disabled and given their alternate icon while the sheet is
                    // open.
                    if (!ShareManager.getInstance(getApplication()).isWeChatInstalled()) {
                        bs.getMenu().findItem(R.id.share_by_weixin)
                                .setEnabled(false);
                        bs.getMenu().findItem(R.id.share_by_weixin)
                                .setIcon(R.drawable.share_weixin_canuse_selector);

                        bs.getMenu().findItem(R.id.share_by_weixin_timeline)
                                .setEnabled(false);
                        bs.getMenu().findItem(R.id.share_by_weixin_timeline)
                                .setIcon(R.drawable.share_weixin_timeline_canuse_selector);
                    }

                    if (!ShareManager.getInstance(getApplication()).isAvailable()) {

                        // Only the Weibo item is wrapped in try/catch, so an exception there is
                        // printed and the QQ item below is still adjusted.
                        try {
                            bs.getMenu().findItem(R.id.share_by_weibo)
                                    .setEnabled(false);
                            bs.getMenu().findItem(R.id.share_by_weibo)
                                    .setIcon(R.drawable.share_weibo_canuse_selector);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!ShareManager.getInstance(getApplication()).isAvailable()) {
                        bs.getMenu().findItem(R.id.share_by_qq)
                                .setEnabled(false);
                        bs.getMenu().findItem(R.id.share_by_qq)
                                .setIcon(R.drawable.share_qq_canuse_selector);
                    }
                }
            }

            @Override
            public void onVrModeChanged(boolean vrModeEnable) {
                // VR mode runs in landscape and normal mode in portrait. The renderer is switched
                // too, and the controls are shown for their default time.
                if (vrModeEnable) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                renderer.setVrModeEnabled(vrModeEnable);
                mediaController.showWithDefaultTimeout();
                AnalyticsReporter.playerCardboardSwitch(VideoActivity.this);
            }
        });

        // Every screen starts in non-VR mode without the alignment marker or settings button; VR
        // mode is entered later from the controller.
        configureCardboard(getVideoView());
        player = new PlaybackController(this, getVideoView());
        player.setMediaController(mediaController);
        // Returns true, which under MediaPlayer's OnErrorListener contract marks the error as
        // handled. Without a network the container turns black and the controller shows its
        // no-network hint; with a network only the analytics event is sent.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.debug("VrVideoPlayer onError::" + what + " " + extra);
                AnalyticsReporter.videoReduce(VideoActivity.this);

                if (!CommonUtils.isNetworkAvailable(VideoActivity.this)) {
                    playerContainer.setBackgroundColor(Color.parseColor("#000000"));
                    mediaController.showNoNetHint();
                }
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a URL finishes, the next entry of urls starts; after the last one, or when
                // no playlist was set, nothing happens.
                playNextUrl();
            }
        });

        mediaController.setLiveEventListener(new VRMediaController.LiveEventListener() {
            @Override
            public void onLiveBackClicked() {
                // Closing the live hint hides the status text and makes the container transparent
                // again.
                if (statusHint != null) {
                    statusHint.setVisibility(View.GONE);
                }
                playerContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }

            // Sets liveState to 4, so the next status-1 reply in refreshLiveStatus adds one to
            // failCount. Retries go through refreshLiveStatus while failCount is below 3; after
            // that, showNetworkError shows the device hint and resets the count. It always returns
            // false.
            @Override
            public boolean isLiveFavorite() {
                // live playback error
                liveState = 4;
                if (playerContainer != null) {
                    playerContainer.setBackgroundColor(Color.rgb(0, 0, 0));
                }
                if (!CommonUtils.isNetworkAvailable(VideoActivity.this)) {
                    CommonUtils.showAlertDialog(VideoActivity.this, "", getResources().getString(R.string.net_error), true);
                    showNetworkError();
                } else if (failCount < 3) {
                    refreshLiveStatus();
                } else {
                    showNetworkError();
                }
                return false;
            }

            // Opens the live detail page in WebActivity. Without a detail URL an alert shows and
            // nothing starts, and an empty intro or share picture is sent as an empty string.
            @Override
            public void onLiveFavoriteClicked() {
                Intent intent = new Intent(VideoActivity.this, WebActivity.class);
                if (CommonUtils.isStringEmpty(video.getDetailUrl())) {
                    CommonUtils.showAlertDialog(VideoActivity.this, "", getResources().getString(R.string.no_detail_url), true);
                    return;
                }
                intent.putExtra("detail_url", video.getDetailUrl());
                intent.putExtra("web_title", video.getVideoTitle());
                intent.putExtra("video_intro", CommonUtils.isStringEmpty(video.getIntro()) ? "" : video.getIntro());
                intent.putExtra("video_sharepic", CommonUtils.isStringEmpty(video.getSharePic()) ? "" : video.getSharePic());
                intent.putExtra("is_live", true);
                startActivity(intent);
            }
        });

        // The renderer wraps the player, so it is created after the player and then attached to
        // the VR view through setRenderer.
        renderer = new VideoRenderer(this, player);
        setRenderer(renderer);

        setConvertTapToTrigger(true);

        // Keep the screen on during the VR video
        setScreenAlwaysOn(true);

        // These views are looked up after the listeners above are attached; the listeners read
        // them only when they fire, which is after onCreate.
        playerContainer = (RelativeLayout) mask.findViewById(R.id.player_container);
        statusHint = (TextView) mask.findViewById(R.id.live_status_hint);
        errorHint = (TextView) mask.findViewById(R.id.live_error_hint);
        errorIcon = (ImageView) mask.findViewById(R.id.live_error_icon);

        countdownContainer = (RelativeLayout) mask.findViewById(R.id.countdown_contain);
        daysText = (TextView) mask.findViewById(R.id.flag_days);
        hoursText = (TextView) mask.findViewById(R.id.flag_hours);
        minutesText = (TextView) mask.findViewById(R.id.flag_minutes);
        secondsText = (TextView) mask.findViewById(R.id.flag_seconds);

        // Tapping the error text reconnects only after a request failure (3) or a playback error
        // (4), and only when a video is set; in other phases the switch does nothing.
        errorHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (liveState) {
                    // request failure or live playback error
                    case 3:
                    case 4:
                        if (video != null) {
                            showConnecting();
                            refreshLiveStatus();
                        }
                        break;
                    default:
                        break;
                }
                if (CommonUtils.isStringEmpty(zid)) {
                    loadLiveStream(zid);
                }
            }
        });

        // The isLive extra selects the mode. Live screens take the parcelable LiveVideo, switch
        // the controller to live mode and hide the pause button.
        isLive = getIntent().getBooleanExtra("isLive", false);
        mediaController.setIsLive(isLive);
        if (isLive) {
            video = getIntent().getExtras().getParcelable("liveVideo");
            zid = video.getZid() + "";
            mediaController.enterLiveMode();
            mediaController.hidePauseButton();
            AnalyticsReporter.livePlayCount(this);
        } else {
            statusHint.setVisibility(View.GONE);
            // The id comes from the data URI's videoId query parameter when present, otherwise
            // from the videoId extra. An id missing from VideoCache leaves video null, so no title
            // is set and startPlayback does nothing.
            Uri url = getIntent().getData();
            String videoId = null;
            if (url != null) {
                videoId = url.getQueryParameter("videoId");
            }
            if (videoId == null) {
                videoId = getIntent().getStringExtra("videoId");
            }
            video = VideoCache.loadVideo(videoId);
            if (video != null) {
                mediaController.setFavorite(video.isFavorite());
            }
        }
        if (video != null) {
            mediaController.setTitle(video.getVideoTitle());
        }

        ProgressBar progress = (ProgressBar) mask.findViewById(R.id.video_loading_progress);
        mediaController.setLoadingView(progress);

        // Playback is requested before the login check at the end. When no user is logged in, the
        // screen opens LoginActivity and finishes, and finish cancels any timers.
        startPlayback();

        // Read before onResume, which is the first place the saved mode is acted on.
        autoBrightness = isAutoBrightness(this);

        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // Listens for connectivity changes through NetworkChangeReceiver until onDestroy
        // unregisters it.
        registerReceiver(networkReceiver, networkFilter);
        if (!PlayerPrefs.isLoggedIn(this)) {
            Intent intent;
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Attaches the renderer to the VR view, so it needs videoView to exist already.
     */
    protected void setRenderer(VideoRenderer videoRenderer) {
        videoView.setRenderer(videoRenderer);
    }

    public YoukuVrVideoView getVideoView() {
        return videoView;
    }

    /**
     * Puts the given view into normal mode without the alignment marker or settings button.
     */
    public void configureCardboard(GvrView cardboard) {
        cardboard.setVRModeEnabled(false);
        cardboard.setAlignmentMarkerEnabled(false);
        cardboard.setSettingsButtonEnabled(false);
    }

    /**
     * Cardboard trigger events do nothing on this screen.
     */
    @Override
    public void onCardboardTrigger() {
    }

    @Override
    public void onPause() {
        // Pauses the player, restores automatic brightness if it was on at creation, and stops
        // controller progress updates, which onResume restarts only for on-demand videos.
        super.onPause();
        player.pause();
        if (autoBrightness) {
            enableAutoBrightness(this);
        }
        playing = false;
        mediaController.stopUpdating();
    }

    @Override
    protected void onResume() {
        // Brightness becomes manual while the screen is visible if the system had automatic. Live
        // screens re-check the live status only when Wi-Fi is connected; on-demand screens restart
        // controller updates.
        super.onResume();
        if (autoBrightness) {
            disableAutoBrightness(this);
        }
        if (isLive) {
            wifiConnected = CommonUtils.isWifiConnected(this);
            if (wifiConnected) {
                refreshLiveStatus();
            }
            if (null != mediaController) {
                mediaController.showFor(0);
            }
        } else {
            if (null != mediaController) {
                mediaController.showFor(0);
                mediaController.startUpdating();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The position is read and reported before super.onDestroy and player.release, while the
        // player still exists. A successful play log is broadcast with changed_by set to play.
        AnalyticsReporter.videoPlayTime(this, mediaController.getCurrentPosition(), null);

        if (video != null) {
            new PlayLogInteractor(this, new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(Boolean result) {
                    sendVideoChangedBroadcast(true);
                }

                @Override
                public void onErrorResponse(int errorCode, String message) {
                }
            }).reportPlay(null, video.getVideoID(), mediaController.getCurrentPosition(), mediaController.getCurrentPosition(), player.getDuration(), false);
        }
        super.onDestroy();
        player.release();
        localBroadcastManager.unregisterReceiver(networkDisconnectReceiver);
        // Both receivers registered in onCreate are removed here, the local one from
        // LocalBroadcastManager and the connectivity one from the activity.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees only the keys that the activity's own handling did not consume.
        return super.onKeyDown(keyCode, event) || player.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share request code
        if (requestCode == 10103) {
            // Results with this request code go to the Tencent SDK before the normal handling.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the playlist and starts the entry at urlIndex. The index is not reset, so a new
     * list starts at the old position.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
        playNextUrl();
    }

    public void playNextUrl() {
        // Post-increment keeps urlIndex on the next entry. With two URLs, the first call plays
        // urls[0], the first completion plays urls[1], and the second completion does nothing.
        if (urls != null && urlIndex < urls.length) {
            player.setVideoPath(urls[urlIndex++]);
            player.start();
            playing = true;
        }
    }

    /**
     * Does nothing without a video. Off Wi-Fi, it shows the no-Wi-Fi hint and play button and
     * waits for a tap. On Wi-Fi it shows loading and starts the live or on-demand request at once.
     */
    public void startPlayback() {
        if (null != video) {
            wifiConnected = CommonUtils.isWifiConnected(this);
            if (!wifiConnected) {
                mediaController.showNoWifiHint();
                mediaController.showNoWifiPlay();

                // The tap hides both no-Wi-Fi views, then runs the same live or on-demand request
                // as the Wi-Fi path.
                mediaController.get_play_no_wifi().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaController.hideNoWifiHint();
                        mediaController.hideNoWifiPlay();
                        if (isLive) {
                            showConnecting();
                            refreshLiveStatus();
                        } else {
                            mediaController.showLoading();
                            requestPlayInfo();
                        }
                    }
                });
            } else {
                mediaController.showLoading();
                if (isLive) {
                    // Live playback needs a zid; with an empty one only the loading indicator
                    // stays visible.
                    if (!CommonUtils.isStringEmpty(zid)) {
                        refreshLiveStatus();
                    }
                } else {
                    requestPlayInfo();
                }
            }
        }
    }

    /**
     * Fetches the play info for the video's id and transcoding type, keeps its result object in
     * playInfo, and plays the picked path. A failure hides loading and shows the server message.
     */
    private void requestPlayInfo() {
        new AliPlayUrlInteractor(getApplicationContext(), new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                playInfo = result.optJSONObject("result");
                // On Wi-Fi the user's preferred format rate is used; otherwise the HD format is
                // forced.
                if (wifiConnected) {
                    playUrl(PlayerPrefs.pickStreamUrl(PlayerPrefs.getAliFormatRate(VideoActivity.this), playInfo, "path"));
                } else {
                    playUrl(PlayerPrefs.pickStreamUrl(PlayInfo.FORMAT_ALI_HD, playInfo, "path"));
                }
            }

            @Override
            public void onErrorResponse(int errorCode, String message) {
                mediaController.hideLoading();
                CommonUtils.showAlertDialog(VideoActivity.this, "", message, true);
            }
        }).loadPlayUrl(video.getVideoID(), video.getTranscodingType());
    }

    /**
     * Clears countDownRefreshing and then asks for the live detail of zid. The reply sets
     * liveDetailInfo and liveState and either opens the stream, shows the countdown or shows the
     * ended hint.
     */
    public void refreshLiveStatus() {
        countDownRefreshing = false;
        new LiveDetailInteractor(this, new ResponseCallback<LiveVideo>() {
            @Override
            public void onResponse(LiveVideo result) {
                // A positive countdown sends TIME_STARTED whatever the status is, which starts the
                // countdown timer or reloads its fields.
                if (result.getCountDown() > 0) {
                    countDownHandler.sendEmptyMessage(TIME_STARTED);
                }
                if (result != null) {
                    liveDetailInfo = result;
                    int status = liveDetailInfo.getLiveStatus();
                    // Status 1 opens the stream. If the previous phase was a playback error, this
                    // reopening counts as one retry in failCount.
                    if (status == 1) {
                        // stream is open
                        if (liveState == 4) {
                            failCount++;
                        }
                        loadLiveStream(zid);
                        liveState = 1;
                    } else if (status == 0) {
                        // not started yet
                        countDownRefreshing = true;
                        // Not started: the countdown container replaces the status text, and
                        // countDownRefreshing lets the ticks reach the text views.
                        showHint(getResources().getString(R.string.live_no_tart), true);
                        liveState = 0;
                    } else if (status == 2) {
                        // ended
                        showHint(getResources().getString(R.string.live_end), false);
                        liveState = 2;
                    }
                }
            }

            // A failed detail request shows the network error and sets liveState to 3, so tapping
            // the retry text refreshes again.
            @Override
            public void onErrorResponse(int errorCode, String message) {
                showNetworkError();
                liveState = 3;
            }
        }).loadLiveDetail(zid);
    }

    /**
     * Shows the connecting state and hides the retry text, then plays the m3u8 source. A first
     * heartbeat of type 1 is sent only when a source URL arrives, and its success starts the
     * repeating heartbeat. A failure shows the network error with liveState 3.
     */
    public void loadLiveStream(String zId) {
        showConnecting();
        if (errorHint != null) {
            errorHint.setVisibility(View.GONE);
        }
        new LiveStreamInteractor(this, new ResponseCallback<LivePlayInfo>() {
            @Override
            public void onResponse(LivePlayInfo result) {
                livePlayInfo = result;
                if (livePlayInfo.getSrcUrlm3u8() != null) {
                    playUrl(livePlayInfo.getSrcUrlm3u8());
                    reportHeartbeat(1);
                }
            }

            @Override
            public void onErrorResponse(int errorCode, String message) {
                showNetworkError();
                liveState = 3;
            }
        }).loadLiveStreams(zId);
    }

    /**
     * Empty URLs are ignored. Unlike playNextUrl, this leaves urls, urlIndex and playing
     * unchanged.
     */
    public void playUrl(String url) {
        if (!CommonUtils.isStringEmpty(url)) {
            player.setVideoPath(url);
            player.start();
        }
    }

    /**
     * Hides loading and shows the error icon, the status text and the retry text. The wording
     * depends on whether failCount has reached 3.
     */
    public void showNetworkError() {
        mediaController.hideLoading();
        if (errorIcon != null) {
            errorIcon.setImageResource(R.mipmap.ic_error_outline_gray);
            errorIcon.setVisibility(View.VISIBLE);
        }
        if (statusHint != null) {
            if (failCount >= 3) {
                statusHint.setText(R.string.device_no_play_live);
            } else {
                statusHint.setText(R.string.net_error);
            }
            statusHint.setVisibility(View.VISIBLE);
        }
        if (errorHint != null) {
            // At 3 or more failures the retry text offers a recheck and failCount drops to 0, so
            // the next round again allows three reopened streams before this message returns.
            if (failCount >= 3) {
                errorHint.setText(R.string.recheck);
                if (failCount != 0) {
                    failCount = 0;
                }
            } else {
                errorHint.setText(R.string.live_retry);
            }
            errorHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isCountdown, the countdown container replaces the status text and icon and the hint
     * text is not used. Otherwise the hint text and error icon are set, and the status text keeps
     * whatever visibility it already had.
     */
    public void showHint(String hint, boolean isCountdown) {
        mediaController.hideLoading();
        if (isCountdown) {
            countdownContainer.setVisibility(View.VISIBLE);
            statusHint.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        } else {
            statusHint.setText(hint);
            errorIcon.setImageResource(R.mipmap.ic_error_outline_gray);
            errorIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows loading and the connecting text and hides the error icon and retry text. Only
     * statusHint is null-checked, because all three views are looked up together in onCreate.
     */
    public void showConnecting() {
        mediaController.showLoading();
        if (statusHint != null) {
            errorIcon.setVisibility(View.GONE);
            statusHint.setText(R.string.live_signal_connecting);
            statusHint.setVisibility(View.VISIBLE);
            errorHint.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the system-wide brightness mode, so it stays manual for every app until
     * enableAutoBrightness writes it back. Writing system settings needs the matching permission.
     */
    public static void disableAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void enableAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Any failure to read the setting shows a toast and reports false, so brightness is left alone
     * for the whole screen.
     */
    public static boolean isAutoBrightness(Activity activity) {
        boolean autoBrightness = false;
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            autoBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.brightness_fail), Toast.LENGTH_SHORT).show();
        }
        return autoBrightness;
    }

    /**
     * Needs a non-null video. Receivers get changed_by set to play or favorite, plus the video id.
     */
    public void sendVideoChangedBroadcast(boolean isPlay) {
        Intent intent = new Intent("com.youku.vr.lite.videoChanged");
        intent.putExtra("changed_by", isPlay ? "play" : "favorite");
        intent.putExtra("videoId", video.getVideoID());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The first report (type 1) sends 0 and the periodic ones (type 0) send 60, matching the
     * 60-second period. It reads liveDetailInfo, which refreshLiveStatus sets before it opens a
     * stream.
     */
    public void reportHeartbeat(final int type) {
        new LiveWatchReportInteractor(this, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                // the first report starts the periodic heartbeat
                if (type == 1) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                    }
                    // Any earlier heartbeat timer is cancelled first, so only one repeats. The
                    // daemon timer first runs one minute after this report and then every minute.
                    heartbeatTimer = new Timer(true);
                    heartbeatTask = new TimerTask() {
                        @Override
                        public void run() {
                            reportHeartbeat(0);
                        }
                    };
                    heartbeatTimer.schedule(heartbeatTask, 60 * 1000, 60 * 1000);
                }
            }

            @Override
            public void onErrorResponse(int errorCode, String message) {
            }
        }).reportLivePlay(zid, liveDetailInfo.getLiveStatus(), type == 1 ? 0 : 60);
    }

    @Override
    public void finish() {
        // Timers are cancelled on every finish, including the exit broadcast and the login
        // redirect.
        super.finish();
        cancelTimers();
    }

    /**
     * Cancels without clearing the fields, so countDownTimer stays non-null afterwards and a later
     * TIME_STARTED creates no new task.
     */
    public void cancelTimers() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Closes the screen when the exit local broadcast registered in onCreate arrives.
     */
    private BroadcastReceiver networkDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // On a connectivity change with an available network while playing is true, the player
            // is given its own current path again, which reloads the stream.
            if (playing && activeNetInfo != null && activeNetInfo.isAvailable()) {
                player.setVideoPath(player.getVideoPath());
            }
        }
    }

    /**
     * Message codes for countDownHandler: start or reload the countdown, copy the strings into the
     * text views, and hide the countdown.
     */
    private final static int TIME_STARTED = 1;

    private final static int TIME_UPDATE = 2;
    private final static int TIME_END = 3;
    /**
     * Created while the activity is built on the main thread, so its messages run there and may
     * touch views. handleMessage is synchronized on this handler, and the timer task locks the
     * same object, so ticks never interleave with a reload.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_STARTED:
                    // Example: 90061 seconds gives days 1 (90061/86400), hours 25 - 24 = 1,
                    // minutes 1501 - 1500 = 1 and seconds 1, shown as 01 01 01 01.
                    countDownSeconds = liveDetailInfo.getCountDown();
                    days = countDownSeconds / 60 / 60 / 24;
                    daysString = "" + (days >= 10 ? days : "0" + days);
                    hours = countDownSeconds / 60 / 60 - 24 * days;
                    hoursString = "" + (hours >= 10 ? hours : "0" + hours);
                    minutes = countDownSeconds / 60 - countDownSeconds / 60 / 60 * 60;
                    minutesString = "" + (minutes >= 10 ? minutes : "0" + minutes);
                    seconds = countDownSeconds % 60;
                    secondsString = "" + (seconds >= 10 ? seconds : "0" + seconds);
                    // Only one countdown timer runs at a time. A later TIME_STARTED only reloads the
                    // fields from the newest server countdown, and the running task keeps
                    // decrementing those fields.
                    if (countDownTimer == null) {
                        countDownTimer = new Timer();
                        countDownTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Each tick either ends the countdown or steps it down with
                                // borrowing. Seconds at 0 wrap to 59 and take a minute, minutes at
                                // 0 wrap to 59 and take an hour, and hours at 0 wrap to 23 and
                                // take a day while days is above 0. Example: days 0 at 01:00:00
                                // becomes 00:59:59.
                                synchronized (countDownHandler) {
                                    // At zero the timer is cancelled, TIME_END hides the countdown
                                    // on the main thread, and the live status is fetched again.
                                    if (countDownSeconds <= 0) {
                                        countDownTimer.cancel();
                                        countDownHandler.sendEmptyMessage(TIME_END);
                                        refreshLiveStatus();
                                    } else {
                                        if (seconds == 0) {
                                            seconds = 59;
                                            secondsString = "59";
                                            if (minutes == 0) {
                                                minutes = 59;
                                                minutesString = "59";
                                                if (hours == 0) {
                                                    hours = 23;
                                                    hoursString = "23";
                                                    if (days > 0) {

                                                        days--;
                                                        daysString = days < 10 ? "0" + days : "" + days;
                                                    }
                                                } else {
                                                    hours--;
                                                    hoursString = hours < 10 ? "0" + hours : "" + hours;
                                                }
                                            } else {
                                                minutes--;
                                                minutesString = minutes < 10 ? "0" + minutes : "" + minutes;

                                            }
                                        } else {
                                            seconds--;
                                            secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
                                        }

                                        countDownSeconds--;
                                        if (countDownRefreshing) {
                                            countDownHandler.sendEmptyMessage(TIME_UPDATE);
                                        }
                                    }
                                }
                            }
                        };
                        // The first tick runs at once, then one follows each second.
                        countDownTimer.schedule(countDownTask, 0, 1000);
                    }
                    break;
                case TIME_UPDATE:
                    daysText.setText(daysString);
                    hoursText.setText(hoursString);
                    minutesText.setText(minutesString);
                    secondsText.setText(secondsString);
                    break;
                case TIME_END:
                    if (countdownContainer != null) {
                        countdownContainer.setVisibility(View.GONE);
                    }
                    // Clearing the field lets the next TIME_STARTED create a fresh timer.
                    countDownTimer = null;
                    break;
                default:
                    break;
            }
        }
    };

}
