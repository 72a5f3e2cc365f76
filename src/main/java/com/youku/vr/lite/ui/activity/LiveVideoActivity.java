/*
 * Runs the playback screen for one live broadcast. It finds the broadcast id from a push message,
 * a link or intent extras, then asks the detail service for the broadcast's status and shows a
 * countdown, a status message, an error or the stream. The detail response sets playState.
 * Statuses that can play trigger a stream lookup, whose URL is picked by sourceMode and stepped to
 * other sources when it is empty or the player fails. One Handler, countdownHandler, carries the
 * timed jobs as message codes: the countdown tick, the text redraw, hiding the countdown, the
 * per-minute watch report and a delayed reload. setupPlayer clears those jobs from onPause and
 * playUrl, and onResume reposts what onPause found pending.
 */
package com.youku.vr.lite.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.UiError;
import com.youku.vr.VideoFormat;
import com.youku.vr.VideoView;
import com.youku.vr.ViewerProfile;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.LiveDetailInteractor;
import com.youku.vr.lite.interactor.LiveStreamInteractor;
import com.youku.vr.lite.interactor.LiveWatchReportInteractor;
import com.youku.vr.lite.interactor.PlayFailedInteractor;
import com.youku.vr.lite.model.LivePlayInfo;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.player.VrVideoController;
import com.youku.vr.lite.receiver.NotifyReceiver;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.player.MediaPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Fills in the BaseVideoActivity hooks with live-specific behaviour; the fields below are shared
 * between those hooks, the listeners and the handler.
 */
public class LiveVideoActivity extends BaseVideoActivity {
    /**
     * Set once the controller reports that the live stream started. onPause, onResume and
     * onDestroy use it to decide whether to add up and report watch time.
     */
    private boolean isPlayingFlag = false;
    /**
     * Gates countdown redraws: the 500 tick posts a 501 redraw only while this is true.
     * loadLiveInfo clears it before each fetch and sets it again only for a broadcast that has not
     * started.
     */
    private boolean isCountingDown;
    /**
     * Broadcast id ("zid") resolved in initPlayback; every detail and stream request uses it,
     * while videoId holds the play source label.
     */
    private String videoId2;
    /**
     * Zero-padded countdown parts, written by the 500 tick and copied into the four TextViews by
     * the 501 message.
     */
    private String daysText;
    private String hoursText;
    private String minutesText;
    private String secondsText;
    private RelativeLayout countdownContainer;
    private TextView statusHint;
    private TextView errorHint;
    private ImageView errorIcon;
    private TextView daysView;
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    /**
     * Broadcast start in epoch milliseconds. 0 means not yet computed, so loadLiveInfo works out
     * the start time only on the first countdown response.
     */
    private long liveStartTime;
    /**
     * Set by the load paths: 0 while waiting for the start, 1 once a stream is requested, 2 when a
     * final status is shown, 3 after a load or network error, 4 when the player failed with a
     * network present. Retry reacts only to 3 and 4, and the watch report runs only at 1.
     */
    private int playState;
    private LiveVideo liveVideo;
    private LivePlayInfo livePlayInfo;
    /**
     * Start of the current watch interval, reset by onResume while playing; totalPlayTime adds up
     * the intervals closed in onPause and is reported in onDestroy.
     */
    private long playStartTime = -1;
    private long totalPlayTime = 0;
    /**
     * Records which of the tick (500), report (504) and reload (505) messages were pending at
     * onPause, so onResume can post them again.
     */
    private boolean resumeTick;
    private boolean resumeReport;
    private boolean resumeReload;
    //是否订阅
    private boolean isSubscribed = false;
    //预约提醒
    private TextView remindButton;
    /**
     * One click handler for the net-change play button, the retry text and the reminder toggle,
     * told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Handle clicks from the different buttons
            int id = view.getId();
            // Continuing on mobile data: the hints are hidden and the detail is reloaded, and the
            // response decides what to show next.
            if (id == R.id.net_change_play) {
                if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonUtils.showAlertDialog(getApplicationContext(),
                            "", getResources().getString(R.string.net_error), true);
                } else {
                    videoController.hideNoWifiHint();
                    videoController.hideNetChangeHint();
                    showConnecting();
                    loadLiveInfo();
                    videoController.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (id == R.id.live_error_hint) {
                // Retry applies only after a load error (3) or a playback failure (4); clicks in
                // other states do nothing.
                switch (playState) {
                    case 3:
                    case 4: {
                        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                            CommonUtils.showAlertDialog(getApplicationContext(),
                                    "", getResources().getString(R.string.net_error), true);
                        } else {
                            showConnecting();
                            loadLiveInfo();
                        }

                        break;
                    }
                }
            } else if (id == R.id.live_remind_subscribe) {
                // The flag is toggled before branching, so the alarm and toast follow the new
                // state. That state is stored under the broadcast id in the LiteVr preferences,
                // where bindViews reads it back.
                isSubscribed = !isSubscribed;
                if (isSubscribed) {
                    scheduleNotify(liveVideo);
                    AnalyticsReporter.remindClick(getApplicationContext());
                    ToastHelper.show(getApplicationContext(), getString(R.string.live_remind_subscribe_success), Toast.LENGTH_SHORT);
                } else {
                    AnalyticsReporter.cancelRemindClick(getApplicationContext());
                    cancelNotify(liveVideo);
                    ToastHelper.show(getApplicationContext(), getString(R.string.live_remind_cancel_success), Toast.LENGTH_SHORT);
                }
                CommonUtils.saveBoolean(getApplicationContext(), liveVideo.getId(), isSubscribed, "LiteVr");
                updateRemindButton();
            }
        }
    };
    /**
     * Player control callbacks; seek start, favorite and controls-shown are left empty here.
     */
    private VrVideoController.ActivityListener controllerListener = new VrVideoController.ActivityListener() {
        @Override
        public void onSeekStart() {
        }

        @Override
        public void onFavorite() {
        }

        @Override
        public void onBack() {
            onBackPressed();
        }

        @Override
        public void onShare() {
            showShareDialog();
        }

        @Override
        public void onVrModeChanged(boolean value) {
            // Leaving VR brings back the top and bottom controls and hides the next-video panel;
            // entering VR is only counted in analytics.
            applyOrientation(value);
            if (!value) {
                if (videoController != null) {
                    videoController.hideNextVideo();
                    videoController.showBottomArea();
                    videoController.showTopArea();
                }
            } else {
                AnalyticsReporter.switchToVR(Youku.getInstance(), getString(R.string.live_flag), "Live");
            }
        }

        @Override
        public void onPlayRequested() {
            // Clears any black background set by an error or no-wifi screen so the video shows
            // through.
            playerContainer.setBackgroundColor(Color.TRANSPARENT);
            videoController.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onControlsShown() {
        }
    };
    /**
     * Live callbacks from the controller: stream started, and the detail-page request.
     */
    private VrVideoController.LiveEventListener liveEventListener = new VrVideoController.LiveEventListener() {
        @Override
        public void onLiveAction() {
            // The stream is ready: the status text is hidden, the saved VR preference is applied,
            // and playback follows the activity's paused flag.
            if (statusHint != null) {
                statusHint.setVisibility(View.GONE);
            }
            boolean isVr = CommonUtils.getBooleanPref(LiveVideoActivity.this, "isVr", "LiteVr");
            // The saved isVr preference is pushed to the controller only when it differs from the
            // player's fullscreen state.
            if (isVr != player.isFullscreen()) {
                videoController.setVrEnabled(isVr);
            }
            videoController.setBackgroundColor(Color.TRANSPARENT);
            playerContainer.setBackgroundColor(Color.TRANSPARENT);
            // A stream that becomes ready while the activity is paused is kept paused instead of
            // started.
            if (paused) {
                if (player.isPlaying()) {
                    player.pause();
                }
            } else {
                player.start();
            }

            // Marks the session as watched, which makes onDestroy send the play-time report
            // instead of the enter-without-play report.
            isPlayingFlag = true;

            playStartTime = System.currentTimeMillis();
            totalPlayTime += System.currentTimeMillis() - playStartTime;
            //直播流加载成功上报
            AnalyticsReporter.liveStreamLoadSuccess(getApplicationContext());
        }

        @Override
        public void onLiveFavorite() {
            // Opens the detail URL in WebActivity with a non-null title, the video and the live
            // flag; without a URL only a dialog is shown.
            Intent intent = new Intent(LiveVideoActivity.this, WebActivity.class);
            if (!CommonUtils.isStringEmpty(liveVideo.getDetailUrl())) {
                intent.putExtra("detail_url", liveVideo.getDetailUrl());
                String webTitle = CommonUtils.isStringEmpty(liveVideo.getName()) ? "" : liveVideo.getName();
                intent.putExtra("web_title", webTitle);
                intent.putExtra("video", liveVideo);
                intent.putExtra("is_live", true);
                startActivity(intent);
            } else {
                CommonUtils.showAlertDialog(LiveVideoActivity.this, "",
                        getResources().getString(R.string.no_detail_url), true);
            }
        }
    };

    /**
     * Handler bound to the looper of the thread that builds the activity. Each timed job is a
     * message code, and setupPlayer removes 500, 501, 502, 504 and 505 together.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Countdown tick. It recomputes the whole seconds left, posts a redraw when the
                // seconds text changed, updates the reminder button and reposts itself after 300
                // ms until the start time passes.
                case 500:
                    long timeDiff = (liveStartTime - System.currentTimeMillis()) / 1000L;

                    // Example: 90061 s left gives days 1, hours 25 - 24 = 1, minutes 1501 - (1440
                    // + 60) = 1 and seconds 1, shown as 01 01 01 01.
                    int days = (int) timeDiff / (3600 * 24);
                    int hours = (int) timeDiff / 3600 - (days * 24);
                    int miniutes = (int) timeDiff / 60 - (days * 24 * 60 + hours * 60);
                    int seconds = (int) timeDiff % 60;

                    secondsText = seconds < 10 ? "0" + seconds : "" + seconds;

                    // Comparing against the shown seconds limits redraws to about one per second,
                    // although the tick runs about three times per second.
                    if (!secondsText.equals(secondsView.getText()) && isCountingDown) {
                        daysText = days < 10 ? "0" + days : "" + days;
                        hoursText = hours < 10 ? "0" + hours : "" + hours;
                        minutesText = miniutes < 10 ? "0" + miniutes : "" + miniutes;
                        countdownHandler.sendMessage(obtainMessage(501));
                    }

                    // With more than 900 s (15 minutes) left, the reminder can be set. Inside that
                    // window the button is hidden and the saved subscription is reset to false,
                    // which matches scheduleNotify setting no alarm under 15 minutes.
                    if (timeDiff - 15 * 60 > 0) {
                        if (remindButton != null) {
                            remindButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (remindButton != null) {
                            if (liveVideo != null) {
                                CommonUtils.saveBoolean(getApplicationContext(), liveVideo.getId(), false, "LiteVr");
                            }
                            remindButton.setVisibility(View.GONE);
                        }

                    }

                    // Once the start passes, the countdown is removed and loading starts: at once
                    // on wifi, through the black no-wifi screen on mobile data, or as error state
                    // 3 with no network. The break skips the repost, so the tick stops.
                    if (timeDiff < 0) {
                        countdownContainer.setVisibility(View.GONE);
                        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                            if (CommonUtils.isWifiConnected(getApplicationContext())) {
                                showConnecting();
                                loadLiveInfo();
                            } else {
                                showBlackScreen();
                            }
                        } else {
                            playState = 3;
                            showNetError();
                        }

                        removeMessages(500);
                        removeMessages(501);
                        if (videoController != null) {
                            videoController.enableVrButton();
                        }
                        break;
                    }

                    sendMessageDelayed(obtainMessage(500), 300);
                    break;
                // Redraw: each label is written only if its prepared text differs from what it
                // shows.
                case 501:
                    if (!daysText.equals(daysView.getText())) {
                        daysView.setText(daysText);
                    }
                    if (!hoursText.equals(hoursView.getText())) {
                        hoursView.setText(hoursText);
                    }
                    if (!minutesText.equals(minutesView.getText())) {
                        minutesView.setText(minutesText);
                    }
                    if (!secondsText.equals(secondsView.getText())) {

                        secondsView.setText(secondsText);
                    }
                    break;
                // Hides the countdown; loadLiveInfo posts this before every fetch.
                case 502:
                    if (countdownContainer != null) {
                        countdownContainer.setVisibility(View.GONE);
                    }
                    break;
                // Next round of the per-minute watch report chain started by registerReceivers.
                case 504:
                    registerReceivers();
                    break;
                // Delayed reload of the detail, queued while the broadcast has not started.
                case 505:
                    showConnecting();
                    loadLiveInfo();
                    break;
            }
        }
    };
    /**
     * Source index passed to PlayerPrefs.getLiveUrl. It starts at 2, and advanceSource steps it
     * down to 1, 0 and finally -1, after which no other source is tried.
     */
    private int sourceMode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (videoController != null) {
            videoController.initGuide();
        }
        initPlayer();
    }

    /**
     * Looks up the overlay views inside the player container and wires their clicks. It reads
     * liveVideo's id to restore the saved reminder state, so liveVideo must be non-null;
     * initPlayer checks this.
     */
    private void bindViews(View vPlayer) {

        playerContainer = (RelativeLayout) vPlayer.findViewById(R.id.player_container);
        statusHint = (TextView) vPlayer.findViewById(R.id.live_status_hint);
        errorHint = (TextView) vPlayer.findViewById(R.id.live_error_hint);
        errorIcon = (ImageView) vPlayer.findViewById(R.id.live_error_icon);
        countdownContainer = (RelativeLayout) vPlayer.findViewById(R.id.countdown_contain);
        daysView = (TextView) vPlayer.findViewById(R.id.flag_days);
        hoursView = (TextView) vPlayer.findViewById(R.id.flag_hours);
        minutesView = (TextView) vPlayer.findViewById(R.id.flag_minutes);
        secondsView = (TextView) vPlayer.findViewById(R.id.flag_seconds);

        // Watch for button clicks.
        videoController.get_play_net_change().setOnClickListener(clickListener);
        errorHint.setOnClickListener(clickListener);
        isSubscribed = CommonUtils.getBooleanPrefDefault(getApplicationContext(), liveVideo.getId(), "LiteVr", false);
        remindButton = (TextView) vPlayer.findViewById(R.id.live_remind_subscribe);
        updateRemindButton();
        remindButton.setOnClickListener(clickListener);
    }

    /**
     * Subscribed shows the cancel text, unselected; not subscribed shows the subscribe text,
     * selected.
     */
    private void updateRemindButton() {
        if (isSubscribed) {
            remindButton.setText(R.string.live_remind_cancel);
            remindButton.setSelected(false);
        } else {
            remindButton.setSelected(true);
            remindButton.setText(R.string.live_remind_subscribe);
        }
    }

    /**
     * Sets a wake-up alarm that sends a broadcast to NotifyReceiver 15 minutes before
     * liveStartTime. The id is parsed as the request code, so it must be numeric. Example: with 20
     * minutes left, diff = 1200 - 900 = 300 s and the alarm fires in 5 minutes; with 15 minutes or
     * less left, no alarm is set.
     */
    private void scheduleNotify(LiveVideo video) {
        Intent intent = new Intent(getApplicationContext(), NotifyReceiver.class);
        intent.setAction("com.youku.vr.notify");
        intent.putExtra("title", video.getName());
        intent.putExtra("zid", video.getId());
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code and
        // action, so repeated subscribing leaves one alarm.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(video.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int diff = (int) ((liveStartTime - System.currentTimeMillis()) / 1000 - 15 * 60);
        if (diff > 0) {
            calendar.add(Calendar.SECOND, diff);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // 设置闹钟
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

    /**
     * Rebuilds a PendingIntent with the same receiver, action and request code as scheduleNotify,
     * so AlarmManager.cancel matches the alarm; the extras play no part in that match.
     */
    private void cancelNotify(LiveVideo video) {
        if (liveVideo != null) {
            Intent intent = new Intent(getApplicationContext(), NotifyReceiver.class);
            intent.setAction("com.youku.vr.notify");
            intent.putExtra("title", video.getName());
            intent.putExtra("zid", video.getId());
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(video.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (sender != null) {
                // 取消闹钟
                am.cancel(sender);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
        videoController.stopProgressUpdates();
        // Removes every pending handler message, so the countdown ticks and repeat watch reports
        // stop while paused. onResume posts again the tick, report and reload that were pending.
        resumeTick = countdownHandler.hasMessages(500);
        resumeReport = countdownHandler.hasMessages(504);
        resumeReload = countdownHandler.hasMessages(505);
        // Must run after the hasMessages checks above, because it removes those same messages.
        setupPlayer();

        // Closes the current watch interval; onResume opens the next one.
        if (isPlayingFlag) {
            totalPlayTime += System.currentTimeMillis() - playStartTime;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoController != null) {
            videoController.showControlsFor(0);
        }

        if (resumeTick) {
            resumeTick = false;
            countdownHandler.sendMessage(countdownHandler.obtainMessage(500));
        }
        if (resumeReport) {
            resumeReport = false;
            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(504), 60000L);
        }
        if (resumeReload) {
            resumeReload = false;
            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(505), new Random().nextInt(5000));
        }

        // Starts a new watch interval, so paused time is not counted.
        if (isPlayingFlag) {
            playStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        orientationLocked = CommonUtils.isWifiConnected(this);
        if (orientationLocked) {
            resumeTick = false;
            resumeReport = false;
            resumeReload = false;
            showConnecting();
            loadLiveInfo();
        }
    }

    @Override
    public void onDestroy() {

        if (isPlayingFlag) {
            AnalyticsReporter.livePlayTime(getApplicationContext(), totalPlayTime);
        } else if (liveVideo != null && liveVideo.getLiveStatus() == 1 && !isPlayingFlag) {
            //进入播放页但未播放上报
            AnalyticsReporter.liveEnterWithoutPlay(getApplicationContext());
        }

        if (liveVideo.getLiveStatus() == 3) {
            handleNetworkChange();
        }
        super.onDestroy();
    }

    /**
     * Wires the listeners, puts the controller in live mode and binds the overlays. On wifi it
     * connects at once; otherwise it shows the black screen, whose net-change button lets the user
     * go on over mobile data.
     */
    private void initPlayer() {
        if (liveVideo != null) {
            videoController.setActivityListener(controllerListener);
            videoController.setLiveEventListener(liveEventListener);
            videoController.get_play_net_change().setOnClickListener(clickListener);
            videoController.setupLive();
            videoController.hideButtonParent();
            bindViews(playerContainer);
            orientationLocked = CommonUtils.isWifiConnected(this);
            if (!orientationLocked) {
                showBlackScreen();
            } else {
                showConnecting();
                loadLiveInfo();
            }
        }
    }

    /**
     * Reached from showWifiPrompt: clears the network hints, restores the controls and shows
     * connecting. It reloads only while the activity is not paused.
     */
    private void resetUi() {
        videoController.hideNoNetHint();
        videoController.hideNoWifiHint();
        videoController.hideNetChangeHint();
        videoController.showButtonParent();
        showConnecting();
        if (!paused) {
            loadLiveInfo();
        }
    }

    /**
     * Pauses a playing stream. The no-wifi hints and black background appear only while the
     * countdown is hidden, so they never cover it.
     */
    private void showBlackScreen() {
        if (player.hasPlayer() && player.isPlaying()) {
            player.pause();
        }
        if (countdownContainer.getVisibility() != View.VISIBLE) {
            videoController.hideButtonParent();
            videoController.hideNoNetHint();
            videoController.showNoWifiHint();
            videoController.showNetChangeHint();
            hideOverlays();
            videoController.setBackgroundColor(Color.BLACK);
        }
    }

    private void showShareDialog() {
        // Result ids 0, 1 and 2 go to separate share analytics calls. On failure only id 0 is
        // handled: the object is cast to UiError and its message is toasted.
        ShareDialog shareDialog = new ShareDialog(5, liveVideo, new Downloader.DownloadListener() {
            @Override
            public void onComplete(int id, Object object) {
                if (id == 0) {
                    AnalyticsReporter.playerQqShare(getApplicationContext(), true);
                } else if (id == 1) {
                    AnalyticsReporter.vodPlayerShareWeixin(getApplicationContext());
                } else if (id == 2) {
                    AnalyticsReporter.vodPlayerShareCircle(getApplicationContext());
                }
            }

            @Override
            public void onFailed(int id, Object object) {
                if (id == 0) {
                    Toast.makeText(getApplicationContext(), ((UiError) object).errorMessage, Toast.LENGTH_LONG).show();
                    AnalyticsReporter.playerQqShare(getApplicationContext(), false);
                }
            }
        });
        shareDialog.share(this);
    }

    //Live Video API
    private void loadLiveInfo() {
        isCountingDown = false;
        countdownHandler.sendMessage(countdownHandler.obtainMessage(502));

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                LiveVideo video = (LiveVideo) object;
                if (video != null) {
                    liveVideo = video;
                    int liveStatus = liveVideo.getLiveStatus();
                    //当服务器已经开始提供直播流但直播前倒计时显示时间没到时使程序进入播放状态
                    if (liveVideo.getCountDown() <= 0) {

                        // Statuses 1 and 3 request a stream, and 3 also resets the progress.
                        // Status 0 asks for the detail again after a random 0 to 4999 ms. Statuses
                        // 2 and 4 show their text with state 2.
                        if (liveStatus == 1) {
                            loadPlayInfo(videoId2);
                            playState = 1;
                        } else if (liveStatus == 0) {
                            int timeDiff = new Random().nextInt(5000);
                            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(505), timeDiff);
                            playState = 0;
                        } else if (liveStatus == 2) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_end), liveStatus);
                            playState = 2;
                        } else if (liveStatus == 3) {
                            loadPlayInfo(videoId2);
                            videoController.resetProgress();
                            playState = 1;
                        } else if (liveStatus == 4) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_status_coding), liveStatus);
                            playState = 2;
                        }
                    } else {
                        // With a positive countdown only status 0 starts the timer. Status 1 does
                        // nothing here, and 2, 3 and 4 act as in the branch above.
                        if (liveStatus == 0) {
                            // Worked out only once: the begin time is parsed as yyyy-MM-dd
                            // HH:mm:ss in the device time zone. If parsing fails, it falls back to
                            // now plus countDown seconds; for example, countDown 120 gives now +
                            // 120000 ms.
                            if (liveStartTime == 0) {
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    liveStartTime = df.parse(liveVideo.getBeginTime()).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    liveStartTime = System.currentTimeMillis() + liveVideo.getCountDown() * 1000;
                                }
                            }

                            if(videoController != null){
                                videoController.disableVrButton();
                            }

                            // A start time already in the past also queues a delayed reload, next
                            // to the tick started below.
                            if (liveStartTime <= System.currentTimeMillis()) {
                                int timeDiff = new Random().nextInt(5000);
                                countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(505), timeDiff);
                            }
                            countdownHandler.sendMessage(countdownHandler.obtainMessage(500));
                            isCountingDown = true;
                            showStatus(getResources().getString(R.string.live_no_tart), liveStatus);
                            playState = 0;
                        } else if (liveStatus == 1) {
                        } else if (liveStatus == 2) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_end), liveStatus);
                            playState = 2;
                        } else if (liveStatus == 3) {
                            loadPlayInfo(videoId2);
                            videoController.resetProgress();
                            playState = 1;
                        } else if (liveStatus == 4) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_status_coding), liveStatus);
                            playState = 2;
                        }
                    }
                } else {
                    // A null detail is shown as an ended broadcast.
                    isCountingDown = false;
                    showStatus(getResources().getString(R.string.live_end), 2);
                    playState = 2;
                }
            }

            @Override
            public void onErrorResponse(int code, String message) {
                // Any failure of the detail request becomes state 3 with the retry text.
                playState = 3;
                showNetError();
            }
        };

        LiveDetailInteractor liveDetailInteractor = new LiveDetailInteractor(this, callback);
        liveDetailInteractor.loadLiveDetail(videoId2);

    }

    //Live Stream API
    private void loadPlayInfo(String videoId) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object object) {
                LivePlayInfo playInfo = (LivePlayInfo) object;
                livePlayInfo = playInfo;
                if (livePlayInfo != null) {
                    String streamUrl = PlayerPrefs.getLiveUrl(sourceMode, livePlayInfo);
                    if (!CommonUtils.isStringEmpty(streamUrl)) {
                        playUrl(streamUrl);
                        // The report chain starts only for status 1 and only after playUrl,
                        // because the setupPlayer call inside playUrl would otherwise remove the
                        // freshly posted 504.
                        if (liveVideo.getLiveStatus() == 1) {
                            registerReceivers();
                        }
                    } else {
                        if (sourceMode != -1) {
                            retryNextSource();
                        } else {
                            playState = 3;
                            showNetError();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(int code, String message) {
                playState = 3;
                showNetError();
            }
        };

        LiveStreamInteractor liveStreamInteractor = new LiveStreamInteractor(this, callback);
        liveStreamInteractor.loadLiveStreams(videoId);

    }

    /**
     * Starts the stream and then clears the pending handler jobs, which stops the countdown tick
     * and any queued reload once a stream plays.
     */
    private void playUrl(String url) {
        if (url != null) {
            player.setVideoUri(Uri.parse(url));
            player.start();
            setupPlayer();
        }
    }

    /**
     * Shows the error overlay on black with a retry text; state 4 switches to the cannot-play
     * message and the recheck text. The controller's loading and network hints are hidden first.
     */
    private void showNetError() {
        String errorStr = getResources().getString(R.string.net_error);
        String errorBtn = getResources().getString(R.string.live_retry);
        if (playState == 4) {
            errorStr = getResources().getString(R.string.device_no_play_live);
            errorBtn = getResources().getString(R.string.recheck);
        }
        videoController.hideButtonParent();
        videoController.hideNoNetHint();
        videoController.hideNoWifiHint();
        videoController.hideNoNetHint();
        videoController.hideNetChangeHint();
        videoController.hideLoading();

        if (playerContainer != null) {
            int backgroundColor = Color.rgb(0, 0, 0);
            playerContainer.setBackgroundColor(backgroundColor);
        }

        if (errorIcon != null) {
            errorIcon.setImageResource(R.mipmap.ic_error_outline_gray);
            errorIcon.setVisibility(View.VISIBLE);
        }
        if (statusHint != null) {
            statusHint.setText(errorStr);
            statusHint.setVisibility(View.VISIBLE);
        }

        if (errorHint != null) {
            errorHint.setText(errorBtn);
            errorHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State 0 only shows the countdown. Other states set a black background and the text after
     * hideOverlays: 2 shows the icon and text, 4 shows the text alone, and 3 or any other value
     * leaves the text hidden.
     */
    private void showStatus(String status, int liveState) {
        hideOverlays();

        videoController.hideLoading();

        if (liveState == 0) {
            countdownContainer.setVisibility(View.VISIBLE);
        } else {
            int backgroundColor = Color.rgb(0, 0, 0);
            playerContainer.setBackgroundColor(backgroundColor);
            statusHint.setText(status);
            switch (liveState) {
                case 2:
                    errorIcon.setImageResource(R.mipmap.ic_error_outline_gray);
                    errorIcon.setVisibility(View.VISIBLE);
                    statusHint.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    break;
                case 4:
                    statusHint.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void showConnecting() {
        videoController.showLoading();

        // The statusHint check also covers errorIcon and errorHint, which bindViews looks up
        // together with it.
        if (statusHint != null) {
            errorIcon.setVisibility(View.GONE);
            statusHint.setText(R.string.live_signal_connecting);
            statusHint.setVisibility(View.VISIBLE);
            errorHint.setVisibility(View.GONE);
        }
    }

    /**
     * When liveVideo is set and playState is 1, reports 60 seconds watched and posts 504 to run
     * again a minute later. The chain ends when setupPlayer removes 504 or playState changes.
     */
    public void registerReceivers() {
        if (liveVideo != null && playState == 1) {
            LiveWatchReportInteractor interactor = new LiveWatchReportInteractor(Youku.getInstance(), null);
            interactor.reportLivePlay(liveVideo.getId(), liveVideo.getLiveStatus(), 60);
            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(504), 60000L);
        }

    }

    /**
     * No null checks, so bindViews must have run first.
     */
    private void hideOverlays() {
        statusHint.setVisibility(View.GONE);
        errorHint.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
        countdownContainer.setVisibility(View.GONE);
    }

    /**
     * Removes the handler jobs 500, 501, 502, 504 and 505, which stops the countdown, report and
     * reload loops together.
     */
    public void setupPlayer() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(500);
            countdownHandler.removeMessages(501);
            countdownHandler.removeMessages(502);
            countdownHandler.removeMessages(505);
            countdownHandler.removeMessages(504);
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.Live;
    }

    @Override
    public void initPlayback() {

        pushResult = XGPushManager.onActivityStarted(this);
        if (pushResult != null) {
            JSONObject json = JSONObject.parseObject(pushResult.getCustomContent());
            if (json != null) {
                videoId2 = json.getString("zid");
                videoId = getString(R.string.play_error_source_push);
            }
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                videoId2 = uri.getQueryParameter("zid");
                setFinishing(true);
                videoId = getString(R.string.play_error_source_h5);
            }

            // Falls back to the extras when there is no URI or it has no zid; getExtras must then
            // be non-null.
            if (videoId2 == null || CommonUtils.isStringEmpty(videoId2)) {
                videoId2 = getIntent().getExtras().getString("zid");
                setFinishing(false);
                videoId = getIntent().getStringExtra("playSource");
            }
        }

        liveVideo = VideoCache.getCachedLiveVideo(videoId2);
        fillVideoFromIntent();
        AnalyticsReporter.livePlayCount(getApplicationContext());
    }

    @Override
    public void onPlaybackCompleted() {
        // A finished stream reloads the detail, which decides whether to show the end status or
        // play again.
        loadLiveInfo();
    }

    @Override
    public boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (sourceMode != -1) {
            retryNextSource();
        } else {
            videoController.hideControls();

            // With no connection at all, the controller's network hints are shown; with a
            // connection, state 4 selects the cannot-play message.
            if (!CommonUtils.isAnyNetworkConnected(this)) {
                playerContainer.setBackgroundColor(Color.BLACK);
                videoController.hideButtonParent();
                videoController.showNetChangeHint();
                videoController.showNoNetHint();
            } else {
                playState = 4;
                showNetError();
            }
            videoController.hideLoading();
            PlayFailedInteractor interactor = new PlayFailedInteractor(this, new ResponseCallback() {
                @Override
                public void onResponse(Object object) {
                }

                @Override
                public void onErrorResponse(int code, String message) {
                }
            });
            interactor.reportPlayFailed(liveVideo.getId(), "", "2", what + " " + extra, videoId, liveVideo.getName());
        }
        return true;

    }

    @Override
    public void onPlaybackPrepared() {
    }

    @Override
    public void showWifiPrompt() {
        resetUi();
    }

    @Override
    public void showMobileDataPrompt() {
        showBlackScreen();
    }

    @Override
    public void showNoNetwork() {
        if (countdownContainer.getVisibility() != View.VISIBLE) {
            playState = 3;
            showNetError();
        }
    }

    @Override
    public void onOrientationAllowed(boolean allowed) {
        AnalyticsReporter.zoomToView(getApplicationContext(), 0, allowed);
    }

    @Override
    public void initVideoView() {
        VideoFormat format = new VideoFormat();
        format.setLayoutMode(liveVideo.getRotateType());
        format.setStereoMode(liveVideo.getDimensionType());

        ViewerProfile profile = buildViewerConfig();
        videoView = new VideoView(this, format, profile);
    }

    @Override
    public void initControllers() {
        videoController.setTitle(liveVideo.getName());
    }

    /**
     * When the cache had nothing, builds a LiveVideo holding only a name, read from the same
     * source the id came from. Any exception, such as calling getString on a null JSON result,
     * goes to the base class's onVideoNotFound.
     */
    private void fillVideoFromIntent() {
        if (liveVideo == null) {
            try {
                liveVideo = new LiveVideo();
                if (pushResult != null) {
                    JSONObject json = JSONObject.parseObject(pushResult.getCustomContent());
                    liveVideo.setName(json.getString("title"));
                } else {
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        liveVideo.setName(uri.getQueryParameter("title"));
                    } else {
                        if (liveVideo.getName() == null) {
                            liveVideo.setName(getIntent().getStringExtra("title"));
                        }
                    }
                }
            } catch (Exception e) {
                super.onVideoNotFound();
            }
        }
    }

    /**
     * For status 3, reports the controller's total play time divided by 1000 with integer
     * division; for example, 95500 gives 95.
     */
    public void handleNetworkChange() {
        if (liveVideo.getLiveStatus() == 3 && videoController != null) {
            LiveWatchReportInteractor interactor = new LiveWatchReportInteractor(Youku.getInstance(), null);
            interactor.reportLivePlay(liveVideo.getId(), liveVideo.getLiveStatus(), videoController.getPlayTotalTime() / 1000);
        }
    }

    /**
     * Does nothing until a stream list has arrived; otherwise advances the source and either
     * reloads or gives up.
     */
    private void retryNextSource() {
        if (livePlayInfo != null) {
            boolean isReduse = advanceSource();
            handleSourceFailure(isReduse);
        }
    }

    /**
     * Returns true while another source remains. From the initial 2: the first failure moves to 1,
     * the second to 0, and the third sets -1 and returns false. Any value other than 1 or 2 ends
     * at -1.
     */
    private boolean advanceSource() {
        boolean isRedues = true;
        switch (sourceMode) {
            case 1:
                sourceMode = 0;
                break;
            case 2:
                sourceMode = 1;
                break;
            default:
                sourceMode = -1;
                isRedues = false;
                break;
        }

        return isRedues;
    }

    /**
     * Runs through runOnUiThread so the views can be changed whatever thread calls it. true
     * requests the stream again with the new sourceMode; false shows a toast and state 3.
     */
    public void handleSourceFailure(final boolean isReduse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isReduse) {
                    loadPlayInfo(videoId2);
                } else {
                    ToastHelper.show(LiveVideoActivity.this, getString(R.string.device_no_play_live), Toast.LENGTH_LONG);
                    playState = 3;
                    showNetError();
                }
            }
        });
    }

}
