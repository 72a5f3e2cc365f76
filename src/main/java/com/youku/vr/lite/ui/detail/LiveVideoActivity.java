/*
 * Shows a live-stream detail screen that loads the stream's status from the server, then counts
 * down to its start, polls until it goes live, plays it, or shows an end or error message. Loading
 * goes through loadLiveInfo, whose callback picks a branch from the reported countdown and live
 * status and records the result in playState. countdownHandler runs both the countdown ticks and
 * the delayed status polls on the main thread. The lifecycle methods clear those messages on
 * pause, resend them on resume, and track watched time for analytics. A subscribe button stores a
 * per-live flag in preferences and sets or cancels an AlarmManager reminder.
 */
package com.youku.vr.lite.ui.detail;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.youku.vr.VideoFormat;
import com.youku.vr.VideoView;
import com.youku.vr.ViewerProfile;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.download.Downloader.DownloadListener;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.LiveDetailInteractor;
import com.youku.vr.lite.interactor.PlayFailedInteractor;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.receiver.NotifyReceiver;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.detail.player.VrDetailVideoController.ActivityListener;
import com.youku.vr.lite.ui.detail.player.VrDetailVideoController.LiveEventListener;
import com.youku.vr.player.MediaPlayer;

import java.util.Calendar;
import java.util.Random;

public class LiveVideoActivity extends BaseVideoActivity implements BaseVideoActivity.DetailActionListener {
    /**
     * Message codes handled by countdownHandler; they only need to differ from each other, and
     * stopCountdown removes all of them except TIME_SUBSCRIBE_BUTTON_RESHOW.
     */
    private static final int START_COUNT_DOWN = 500;
    private static final int START_COUNT_DOWN_OTHER_TIME = 501;
    private static final int STOP_COUNT_DOWN = 502;
    /**
     * Upper bound in milliseconds for the random delay before a status poll, so polls land between
     * 0 and 4999 ms later.
     */
    private static final int TIME_RANDOM = 5000;
    /**
     * Measured in seconds: the subscribe button is shown only while more than 900 s (15 minutes)
     * remain, and the reminder alarm is set for 900 s before the start.
     */
    private static final int TIME_REMAIN = 900;
    /**
     * Interval in milliseconds between countdown ticks; at 300 ms the displayed seconds change no
     * later than about 300 ms after the real second changes.
     */
    private static final int TIME_RESET_TIME = 300;
    private static final int TIME_SUBSCRIBE_BUTTON_RESHOW = 504;
    private static final int WHAT_GET_STATUS = 505;
    private LiveVideo liveVideo;
    private String liveId;
    private boolean isPlaying = false;
    /**
     * Wall-clock time at which the current stretch of watching began; onPause adds the time since
     * then to watchedMillis while isPlaying is true.
     */
    private long resumeTimeMillis = -1;
    private long watchedMillis = 0;
    private TextView statusHint;
    private TextView errorHint;
    private ImageView errorIcon;
    private RelativeLayout countdownLayout;
    private TextView flagDays;
    private TextView flagHours;
    private TextView flagMinutes;
    private TextView flagSeconds;
    /**
     * Absolute wall-clock start time of the live stream; stays 0 until a load reports a positive
     * countdown, and is computed only that first time.
     */
    private long startTimeMillis;
    private boolean isCountingDown;
    /**
     * Records in onPause whether a status poll was queued, so that onResume can resend it after
     * stopCountdown has removed it.
     */
    private boolean isPollPending;
    private TextView subscribeButton;
    private String daysText;
    private String hoursText;
    private String minutesText;
    private String secondsText;
    private boolean isSubscribed;
    /**
     * Set to 0 while waiting or counting down, 1 when live, 2 when ended and 3 on a load or
     * network error; showError switches its texts for 4, and the retry button reacts only to 3 and
     * 4.
     */
    private int playState;

    private OnClickListener clickListener2 = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Retry button: reloads only in the error states, and with no network it shows an
                // alert instead of sending a request that would fail.
                case R.id.live_error_hint:
                    switch (playState) {
                        case 3:
                        case 4:
                            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                                CommonUtils
                                        .showAlertDialog(getApplicationContext(), "", getResources().getString(R.string.net_error), true);
                            } else {
                                showConnecting();
                                loadLiveInfo();
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                case R.id.live_remind_subscribe:
                    // Toggles the subscription, then sets or cancels the alarm to match and saves
                    // the flag under the live id in the "LiteVr" preferences, so initToolbar
                    // restores it next time.
                    isSubscribed = !isSubscribed;
                    if (isSubscribed) {
                        scheduleNotification(liveVideo);
                        AnalyticsReporter.remindClick(getApplicationContext());
                        ToastHelper.show(getApplicationContext(), getString(R.string.live_remind_subscribe_success), Toast.LENGTH_SHORT);
                    } else {
                        AnalyticsReporter.cancelRemindClick(getApplicationContext());
                        cancelNotification(liveVideo);
                        ToastHelper.show(getApplicationContext(), getString(R.string.live_remind_cancel_success), Toast.LENGTH_SHORT);
                    }
                    CommonUtils.saveBoolean(getApplicationContext(), liveVideo.getId(), isSubscribed, "LiteVr");
                    // Refreshes the button's text and selected state to match the new isSubscribed
                    // value.
                    onRelease();
                    break;
                default:
                    break;
            }
        }
    };
    private ActivityListener activityListener = new ActivityListener() {

        @Override
        public void onPlaybackStart() {
        }

        @Override
        public void onControllerHidden() {
            // The toolbar follows the controller's visibility only in portrait.
            if (!isLandscape()) {
                toolbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onControllerShown() {
            if (!isLandscape()) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBeforeSeek() { // Do nothing
        }

        @Override
        public void onPlayError() {
            // Clears both backgrounds so the player's own error view is not hidden behind them.
            playerContainer.setBackgroundColor(Color.TRANSPARENT);
            videoController.setBackgroundColor(Color.TRANSPARENT);

        }

        @Override
        public void onVrToggled(boolean isChecked) {
            // When VR is switched off, the controller also leaves VR mode, so both sides agree.
            onVrModeChanged(isChecked);
            if (!isChecked && videoController != null) {
                videoController.exitVrMode();
            }
        }
    };

    private LiveEventListener liveEventListener = new LiveEventListener() {
        @Override
        public void onLiveEvent() {
            if (statusHint != null) {
                statusHint.setVisibility(View.GONE);
            }
            // Restores the VR mode saved in preferences under "isVr", changing the controller only
            // if the player's current mode differs.
            boolean isVR = CommonUtils.getBooleanPref(LiveVideoActivity.this, "isVr", "LiteVr");
            if (isVR != vrPlayer.isVrMode()) {
                videoController.setVrMode(isVR);
            }

            videoController.setBackgroundColor(Color.TRANSPARENT);
            playerContainer.setBackgroundColor(Color.TRANSPARENT);
            // If the stream becomes ready while the activity is paused, playback is kept paused;
            // otherwise it starts.
            if (paused) {
                if (vrPlayer.isPlaying()) {
                    vrPlayer.pause();
                }
            } else {
                vrPlayer.start();
            }
            // Marks playback as started so that onPause, onResume and onDestroy account for
            // watched time.
            isPlaying = true;
            resumeTimeMillis = System.currentTimeMillis();
            watchedMillis += System.currentTimeMillis() - resumeTimeMillis;
            AnalyticsReporter.liveStreamLoadSuccess(getApplicationContext());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (videoController != null) {
        }
        // Does the live-specific setup right after the base class has finished creating the
        // activity.
        onPause2();
    }

    private void initToolbar(View view) {
        // Looks up all the status, error and countdown views inside the player container;
        // showConnecting, showError, showStatus and hideStatusViews rely on these fields being
        // set.
        playerContainer = (RelativeLayout) view.findViewById(R.id.player_container);
        statusHint = (TextView) view.findViewById(R.id.live_status_hint);
        errorHint = (TextView) view.findViewById(R.id.live_error_hint);
        errorIcon = (ImageView) view.findViewById(R.id.live_error_icon);
        countdownLayout = (RelativeLayout) view.findViewById(R.id.countdown_contain);
        flagDays = (TextView) view.findViewById(R.id.flag_days);
        flagHours = (TextView) view.findViewById(R.id.flag_hours);
        flagMinutes = (TextView) view.findViewById(R.id.flag_minutes);
        flagSeconds = (TextView) view.findViewById(R.id.flag_seconds);
        errorHint.setOnClickListener(clickListener2);

        // Reads the saved subscription for this live id, defaulting to false; this needs liveVideo
        // to be non-null.
        isSubscribed = CommonUtils.getBooleanPrefDefault(getApplicationContext(), liveVideo.getId(), "LiteVr", false);
        subscribeButton = (TextView) view.findViewById(R.id.live_remind_subscribe);
        onRelease();

        subscribeButton.setOnClickListener(clickListener2);

    }

    private void onRelease() {
        if (isSubscribed) {
            // A subscribed live shows the cancel text with the button unselected; an unsubscribed
            // one shows the subscribe text selected.
            subscribeButton.setText(R.string.live_remind_cancel);
            subscribeButton.setSelected(false);
        } else {
            subscribeButton.setSelected(true);
            subscribeButton.setText(R.string.live_remind_subscribe);
        }
    }

    // The reminder fires TIME_REMAIN seconds before the live starts
    private void scheduleNotification(LiveVideo liveVideo2) {
        // The action, the receiver and the request code taken from the live id together identify
        // the alarm, and cancelNotification rebuilds exactly the same ones.
        Intent intent = new Intent(getApplicationContext(), NotifyReceiver.class);
        intent.setAction("com.youku.vr.notify");
        intent.putExtra("title", liveVideo2.getName());
        intent.putExtra("zid", liveVideo2.getId());
        // The live id must parse as an int because it serves as the request code;
        // FLAG_CANCEL_CURRENT replaces any earlier reminder for the same live.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(liveVideo2.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds from now until the reminder time; for a live starting in 20 minutes this is 1200
        // - 900 = 300, so the alarm fires in 5 minutes. With 15 minutes or less left the value is
        // 0 or below and no alarm is set.
        int second = (int) ((startTimeMillis - System.currentTimeMillis()) / 1000 - TIME_REMAIN);
        if (second > 0) {
            calendar.add(Calendar.SECOND, second);
            final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }

    private void cancelNotification(LiveVideo liveVideo2) {
        if (liveVideo != null) {
            // AlarmManager.cancel matches PendingIntents by action, component and request code,
            // and extras do not count, so this rebuilt intent matches the one scheduleNotification
            // set.
            Intent intent = new Intent(getApplicationContext(), NotifyReceiver.class);
            intent.setAction("com.youku.vr.notify");
            intent.putExtra("title", liveVideo2.getName());
            intent.putExtra("zid", liveVideo2.getId());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(liveVideo2.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (pendingIntent != null) {
                am.cancel(pendingIntent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback and the controller while the activity is in the background.
        vrPlayer.pause();
        videoController.onActivityPause();
        // Checks for a queued poll before stopCountdown removes every queued message; in the
        // reverse order the poll would always be lost.
        isPollPending = countdownHandler.hasMessages(WHAT_GET_STATUS);
        stopCountdown();
        if (isPlaying) {
            // Adds the time watched since the last resume.
            watchedMillis += System.currentTimeMillis() - resumeTimeMillis;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoController != null) {
            videoController.onActivityResume(0);
        }
        // Restarts the countdown ticks only if a countdown is running and on screen; otherwise it
        // resends a poll that was queued at pause time, at once and without the random delay.
        if (isCountingDown && countdownLayout.getVisibility() == View.VISIBLE) {
            countdownHandler.sendMessage(countdownHandler.obtainMessage(START_COUNT_DOWN));
        } else if (isPollPending) {
            countdownHandler.sendMessage(countdownHandler.obtainMessage(WHAT_GET_STATUS));
        }
        // Cleared so that a later resume does not send the same poll again.
        isPollPending = false;
        if (isPlaying) {
            resumeTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the live status on return only over Wi-Fi; on other networks the screen is left
        // as it was.
        isActive = CommonUtils.isWifiConnected(this);
        if (isActive) {
            showConnecting();
            loadLiveInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Reports total watched time if playback ever started; otherwise it reports leaving a live
        // that was streaming without having watched it.
        if (isPlaying) {
            AnalyticsReporter.livePlayTime(getApplicationContext(), watchedMillis);
        } else {
            if (liveVideo != null && liveVideo.getLiveStatus() == 1 && !isPlaying) {
                AnalyticsReporter.liveLeave(getApplicationContext());
            }
        }
        super.onDestroy();
    }

    /**
     * Runs the live-mode setup once from onCreate, and only when setupContent produced a
     * liveVideo: it wires the listeners, switches the controller to live mode and binds the views.
     * Then it either loads the status over Wi-Fi or shows the mobile-network hint and waits for
     * the user.
     */
    public void onPause2() {
        if (liveVideo != null) {
            videoController.setActivityListener(activityListener);

            videoController.setLiveEventListener(liveEventListener);

            videoController.setupLiveMode();
            videoController.resetControls();
            // Must run before any status method, because it sets the views those methods use.
            initToolbar(playerContainer);

            isActive = CommonUtils.isWifiConnected(this);
            setVideoTitle(liveVideo.getName());
            setActionListener(this);
            if (!isActive) {
                prepareVideoDisplay();
            } else {
                showConnecting();
                loadLiveInfo();
            }
        }

    }

    /**
     * Clears the controller's error and network views and shows the connecting state; the reload
     * itself waits until the activity is not paused.
     */
    private void resetPlayer() {

        videoController.hideErrorView();
        videoController.hideNetworkHint();
        videoController.resetPlayerView();
        showConnecting();
        if (!paused) {
            loadLiveInfo();
        }
    }

    private void prepareVideoDisplay() {
        // Stops playback before asking the user about mobile data.
        if (vrPlayer.isPrepared() && vrPlayer.isPlaying()) {
            vrPlayer.pause();
        }
        // While a countdown is on screen nothing is shown over it; otherwise the mobile-network
        // hint replaces any status views on a black background.
        if (countdownLayout.getVisibility() != View.VISIBLE) {
            videoController.resetControls();
            videoController.hideErrorView();
            videoController.showMobileNetworkHint();
            hideStatusViews();
            videoController.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Handler created on the main thread, so every message here runs on the UI thread and can
     * touch views directly.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_COUNT_DOWN:
                    // Whole seconds left, truncated toward zero; for example, 90061 s gives 1 day,
                    // 25 - 24 = 1 hour, 1501 - (1440 + 60) = 1 minute and 1 second.
                    long timeLong = (startTimeMillis - System.currentTimeMillis()) / 1000;
                    int daysInt = (int) timeLong / 86400;
                    int hoursInt = (int) timeLong / 3600 - daysInt * 24;
                    int minutesInt = (int) timeLong / 60 - (daysInt * 24 * 60 + hoursInt * 60);
                    int secondsInt = (int) timeLong % 60;

                    secondsText = secondsInt < 10 ? "0" + secondsInt : secondsInt + "";
                    // The digits are redrawn only when the seconds text changes, so most 300 ms
                    // ticks skip the update. The new strings are stored in the fields and shown by
                    // the START_COUNT_DOWN_OTHER_TIME message.
                    if (!secondsText.equals(flagSeconds.getText()) && isCountingDown) {
                        daysText = daysInt < 10 ? "0" + daysInt : daysInt + "";
                        hoursText = hoursInt < 10 ? "0" + hoursInt : hoursInt + "";
                        minutesText = minutesInt < 10 ? "0" + minutesInt : minutesInt + "";
                        countdownHandler.sendMessage(obtainMessage(START_COUNT_DOWN_OTHER_TIME));
                    }

                    // With 900 s or less left, the subscription flag is reset in preferences and
                    // the button hidden, because no reminder can be set any more.
                    if (timeLong - TIME_REMAIN > 0) {
                        if (subscribeButton != null) {
                            subscribeButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (subscribeButton != null) {
                            if (liveVideo != null) {
                                CommonUtils.saveBoolean(getApplicationContext(), liveVideo.getId(), false, "LiteVr");
                            }
                            subscribeButton.setVisibility(View.GONE);
                        }
                    }

                    // Because of truncation, timeLong turns negative only once at least 1000 ms
                    // have passed after the start. A reload then follows over Wi-Fi, the mobile
                    // hint on other networks, and the error view with no network.
                    if (timeLong < 0) {
                        countdownLayout.setVisibility(View.GONE);
                        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                            if (CommonUtils.isWifiConnected(getApplicationContext())) {
                                showConnecting();
                                loadLiveInfo();
                            } else {
                                prepareVideoDisplay();
                            }
                        } else {
                            playState = 3;
                            showError();
                        }
                        // Removes any queued ticks so the countdown does not go on after it has
                        // finished.
                        removeMessages(START_COUNT_DOWN);
                        removeMessages(START_COUNT_DOWN_OTHER_TIME);
                        if (videoController != null) {
                            videoController.onCountdownFinished();
                        }
                    } else {
                        // Schedules the next tick, which keeps the countdown going until it
                        // finishes or stopCountdown removes the message.
                        sendMessageDelayed(obtainMessage(START_COUNT_DOWN), TIME_RESET_TIME);
                    }

                    break;
                case START_COUNT_DOWN_OTHER_TIME:
                    // Each field is set only if its text differs, which avoids needless relayouts.
                    if (!daysText.equals(flagDays.getText())) {
                        flagDays.setText(daysText);
                    }
                    if (!hoursText.equals(flagHours.getText())) {
                        flagHours.setText(hoursText);
                    }
                    if (!minutesText.equals(flagMinutes.getText())) {
                        flagMinutes.setText(minutesText);
                    }
                    if (!secondsText.equals(flagSeconds.getText())) {
                        flagSeconds.setText(secondsText);
                    }

                    break;
                case STOP_COUNT_DOWN:
                    // Posted by loadLiveInfo, so the countdown stays hidden until the load result
                    // shows it again.
                    if (countdownLayout != null) {
                        countdownLayout.setVisibility(View.GONE);
                    }
                    break;
                case TIME_SUBSCRIBE_BUTTON_RESHOW:
                    initLayout(0);
                    break;
                case WHAT_GET_STATUS:
                    // Delayed status poll: shows the connecting state and loads the live info
                    // again.
                    showConnecting();
                    loadLiveInfo();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Loads the live status and sends the result to one branch: playing, polling, counting down or
     * ended. It first clears the countdown and poll flags and hides the countdown, so the callback
     * starts from a neutral state.
     */
    private void loadLiveInfo() {
        isCountingDown = false;
        isPollPending = false;
        countdownHandler.sendMessage(countdownHandler.obtainMessage(STOP_COUNT_DOWN));

        LiveDetailInteractor homeInteractor = new LiveDetailInteractor(this, new ResponseCallback() {

            @Override
            public void onErrorResponse(int errorCode, String errMsg) {
                // Any load failure is shown as the network error, which the retry button can
                // recover from.
                playState = 3;
                showError();
            }

            @Override
            public void onResponse(Object response) {
                onLiveVideoLoaded((LiveVideo) response);
            }

            public void onLiveVideoLoaded(LiveVideo liveVideo) {
                if (liveVideo != null) {
                    LiveVideoActivity.this.liveVideo = liveVideo;
                    // No countdown left: status 1 hands off to the stream, status 0 means the live
                    // has not started yet, so it polls again after a random delay of up to 5 s,
                    // and statuses 2 and 3 both show the end message.
                    if (LiveVideoActivity.this.liveVideo.getCountDown() <= 0) {
                        if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 1) {
                            onStreamUrl(liveId);
                            playState = 1;
                        } else if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 0) {
                            int timeRandom = new Random().nextInt(TIME_RANDOM);
                            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(WHAT_GET_STATUS), timeRandom);
                            playState = 0;
                        } else if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 2) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_end), false);
                            playState = 2;
                        } else if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 3) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_end), false);
                            playState = 2;
                        }
                    } else {
                        if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 0) {
                            if (startTimeMillis == 0) {
                                // For example, a countdown of 120 gives a start time 120000 ms
                                // from now; later loads keep this value instead of recomputing it.
                                startTimeMillis = System.currentTimeMillis() + LiveVideoActivity.this.liveVideo.getCountDown() * 1000;
                            }
                            if (videoController != null) {
                                videoController.onCountdownStarted();
                            }

                            // The stored target can already be past while the server still reports
                            // a countdown. In that case a status poll is scheduled instead of the
                            // countdown ticks, which otherwise start here unless the activity is paused.
                            if (startTimeMillis <= System.currentTimeMillis()) {
                                int timeRandom = new Random().nextInt(TIME_RANDOM);
                                countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(WHAT_GET_STATUS), timeRandom);
                            } else if (!paused) {
                                countdownHandler.sendMessage(countdownHandler.obtainMessage(START_COUNT_DOWN));
                            }
                            // Set even when a poll was queued instead of ticks, so onResume can
                            // restart the countdown while the countdown view is showing.
                            isCountingDown = true;
                            showStatus(getResources().getString(R.string.live_no_tart), true);
                            playState = 0;
                        }
                        // With a countdown still pending, status 1 changes nothing here, and
                        // statuses 2 and 3 replace the countdown with the end message.
                        if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 1) {
                        } else if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 2) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_end), false);
                            playState = 2;
                        } else if (LiveVideoActivity.this.liveVideo.getLiveStatus() == 3) {
                            isCountingDown = false;
                            showStatus(getResources().getString(R.string.live_end), false);
                            playState = 2;
                        }
                    }
                }
            }
        });

        // The result arrives through the callback above.
        homeInteractor.loadLiveDetail(liveId);

    }

    private void onStreamUrl(String videoId) {
    }

    private void showError() {
        String errorHintText = getResources().getString(R.string.net_error);
        String errorHintButton = getResources().getString(R.string.live_retry);
        // State 4 uses the device_no_play_live text and the recheck button instead of the network
        // error and retry.
        if (playState == 4) {
            errorHintText = getResources().getString(R.string.device_no_play_live);
            errorHintButton = getResources().getString(R.string.recheck);
        }
        // Clears the controller's own loading and error views so that only this activity's error
        // view remains visible.
        videoController.resetControls();
        videoController.hideErrorView();
        videoController.hideNetworkHint();
        videoController.hideErrorView();
        videoController.hideLoading();
        if (playerContainer != null) {
            playerContainer.setBackgroundColor(Color.rgb(0, 0, 0));
        }
        if (errorIcon != null) {
            errorIcon.setImageResource(R.mipmap.ic_error_outline_gray);
            errorIcon.setVisibility(View.VISIBLE);
        }
        if (statusHint != null) {
            statusHint.setText(errorHintText);
            statusHint.setVisibility(View.VISIBLE);
        }
        if (errorHint != null) {
            errorHint.setText(errorHintButton);
            errorHint.setVisibility(View.VISIBLE);
        }

    }

    private void showStatus(String text, boolean isCountdown) {
        videoController.hideLoading();
        // The countdown replaces the status views; any other status hides the countdown and shows
        // the text with the gray icon on black.
        if (isCountdown) {
            countdownLayout.setVisibility(View.VISIBLE);
            hideStatusViews();
        } else {
            playerContainer.setBackgroundColor(Color.rgb(0, 0, 0));
            statusHint.setText(text);
            statusHint.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            errorIcon.setImageResource(R.mipmap.ic_error_outline_gray);
            errorIcon.setVisibility(View.VISIBLE);
        }

    }

    private void showConnecting() {
        // The spinner always shows; the views exist only after initToolbar, so the null check
        // skips them before then.
        videoController.showLoading();
        if (statusHint != null) {
            errorIcon.setVisibility(View.GONE);
            statusHint.setText(R.string.live_signal_connecting);
            statusHint.setVisibility(View.VISIBLE);
            errorHint.setVisibility(View.GONE);
        }

    }

    public void initLayout(int orientation) {
    }

    /**
     * Needs the views bound by initToolbar, because there is no null check here.
     */
    private void hideStatusViews() {
        statusHint.setVisibility(View.GONE);
        errorHint.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
    }

    public void stopCountdown() {
        // Removes ticks, display updates, the hide message and queued polls, which ends all
        // countdown and polling activity.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(START_COUNT_DOWN);
            countdownHandler.removeMessages(START_COUNT_DOWN_OTHER_TIME);
            countdownHandler.removeMessages(STOP_COUNT_DOWN);
            countdownHandler.removeMessages(WHAT_GET_STATUS);
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.Live;
    }

    @Override
    public void setupContent() {
        // A deep link carries the id in its "zid" query and marks the source as H5; otherwise the
        // id and source come from the intent extras, which must exist.
        Uri data = getIntent().getData();
        if (data != null) {
            liveId = data.getQueryParameter("zid");
            setReturnToHome(true);
            playSource = getString(R.string.play_error_source_h5);
        }

        if (liveId == null || CommonUtils.isStringEmpty(liveId)) {
            liveId = getIntent().getExtras().getString("zid");
            setReturnToHome(false);
            playSource = getIntent().getStringExtra("playSource");
        }
        // Uses a cached LiveVideo if one exists for this id; ensureLiveVideo builds a placeholder
        // when none does.
        liveVideo = VideoCache.getCachedLiveVideo(liveId);

        ensureLiveVideo();
        AnalyticsReporter.livePlayCount(getApplicationContext());
    }

    @Override
    public void onVideoCompleted() {
        // When a stream ends, the status is loaded again to see whether the live has finished.
        loadLiveInfo();
    }

    @Override
    public boolean onPlayerError(MediaPlayer mp, int what, int extra) {

        // Without any network the controller shows the network error on black; in every case the
        // spinner is hidden and the failure is reported.
        videoController.handlePlayError();
        if (!CommonUtils.isAnyNetworkConnected(this)) {
            playerContainer.setBackgroundColor(Color.BLACK);
            videoController.resetControls();
            videoController.showNetworkError();
        }
        videoController.hideLoading();

        PlayFailedInteractor playFailedInteractor = new PlayFailedInteractor(this, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Do nothing
            }

            @Override
            public void onErrorResponse(int errorCode, String errMsg) {
                // Do nothing
            }
        });
        // The error codes are joined with a space, so what 1 and extra -1004 give "1 -1004"; the
        // report's result is ignored.
        playFailedInteractor.reportPlayFailed(liveVideo.getId(), "", "2", what + " " + extra, playSource, liveVideo.getName());
        return true;
    }

    @Override
    public void onVideoPrepared() {
        // Do nothing
    }

    @Override
    public void onNetworkConnected() {
        // Reconnecting clears the error views and reloads the status.
        resetPlayer();
    }

    @Override
    public void onMobileNetworkConnected() {
        prepareVideoDisplay();
    }

    @Override
    public void onNetworkDisconnected() {
        // While counting down, losing the network shows nothing, because the countdown needs no
        // network until it finishes.
        if (countdownLayout.getVisibility() != View.VISIBLE) {
            playState = 3;
            showError();
        }
    }

    @Override
    public void onFullscreenChanged(boolean isLandscape) {
        AnalyticsReporter.zoomToView(getApplicationContext(), 0, isLandscape);
    }

    @Override
    public void newVideoView(View view) {

        // The layout and stereo modes come from the live video's rotate and dimension types, so
        // liveVideo must be non-null here.
        VideoFormat videoFormat = new VideoFormat();
        videoFormat.setLayoutMode(liveVideo.getRotateType());
        videoFormat.setStereoMode(liveVideo.getDimensionType());
        ViewerProfile viewerProfile = buildVrViewerConfig();
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setVideoFormat(videoFormat);
        videoView.setPhysicalViewerParams(viewerProfile);
    }

    private void ensureLiveVideo() {
        // Builds a placeholder that holds only a title, taken from the deep link's "title" query
        // or the "title" extra; on any exception it shows the not-exist screen.
        if (liveVideo == null) {
            try {
                liveVideo = new LiveVideo();
                Uri data = getIntent().getData();
                if (data != null) {
                    liveVideo.setName(data.getQueryParameter("title"));
                } else {
                    if (liveVideo.getName() == null) {
                        String title = getIntent().getStringExtra("title");
                        liveVideo.setName(title);
                    }
                }
            } catch (Exception e) {
                super.showVideoNotExist();
            }
        }
    }

    @Override
    public void onFavoriteClick() {
    }

    @Override
    public void onShareClick() {
        // The share button opens a share dialog for this live.
        reportSubscribe();
    }

    @Override
    public void onDownloadClick() {
    }

    private void reportSubscribe() {
        // Share results are reported by source: 0 reports a failure, with its UiError message in a
        // toast, or a success through playerQqShare, 1 and 2 report through their own methods, and
        // any other source is ignored.
        ShareDialog sread = new ShareDialog(5, liveVideo, new DownloadListener() {

            @Override
            public void onFailed(int source, Object message) {
                switch (source) {
                    case 0:
                        Toast.makeText(getApplicationContext(), ((UiError) message).errorMessage, Toast.LENGTH_LONG).show();
                        AnalyticsReporter.playerQqShare(getApplicationContext(), false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onComplete(int source, Object params) {
                switch (source) {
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
                        return;
                }
            }

        });
        sread.share(this);
    }

    @Override
    public String getVideoId() {
        // Returns an empty id while there is no liveVideo.
        return liveVideo == null ? "" : liveVideo.getId();
    }

}
