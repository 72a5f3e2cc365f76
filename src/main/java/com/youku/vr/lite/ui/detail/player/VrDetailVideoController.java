/*
 * Overlays a video player with playback controls: a fade-in/fade-out control panel, a seek bar,
 * time labels, loading and network hints, a countdown to the next video, and a VR-mode toggle. The
 * hosting activity supplies a VideoController.MediaControl through setMediaPlayer. It then gets
 * callbacks through ActivityListener, and continuation events go out through a ServiceCallback.
 * Timed work runs as messages on one Handler, controlHandler, and shares state flags with the UI
 * code: 500 ms progress ticks, the auto-hide, debounced seeks, buffering hints and countdown
 * steps. The hide path checks networkBlocked, the guide overlay and the player state, so hints and
 * guides can hold the panel on screen. VR preference and guide-seen flags are persisted through
 * CommonUtils under the "LiteVr" store.
 */
package com.youku.vr.lite.ui.detail.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.vr.VideoController;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.service.ServiceCallback;
import com.youku.vr.lite.ui.detail.BaseVideoActivity;
import com.youku.vr.lite.ui.widget.GuideRelativeLayout;
import com.youku.vr.lite.ui.widget.VrPosterImageView;

import java.util.Formatter;
import java.util.Locale;

public class VrDetailVideoController extends FrameLayout {

    public interface ActivityListener {
        void onBeforeSeek();

        void onControllerHidden();

        void onControllerShown();

        void onPlaybackStart();

        void onVrToggled(boolean isNowVr);

        void onPlayInited();
    }

    public interface LiveEventListener {
        void onLiveEvent();
    }

    /**
     * Values for playState: STATE_LOADING while the loading hint is up, STATE_LOADED once
     * buffering ends or a network hint is set.
     */
    private static final int STATE_INIT = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_LOADED = 3;
    /**
     * The values from here through COUNT_DOWN_STEP are message codes handled by controlHandler;
     * each sender removes pending messages of the same code first, so at most one of each is
     * queued.
     */
    private static final int UPDATE_CONTROLLER_DELAY = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int DO_SEEK = 3;
    private static final int START_BUFFERING = 4;
    private static final int END_BUFFETRING = 5;
    private static final int START_BUFFERING_DELAYED = 6;
    private static final int COUNT_DOWN_STEP = 7;
    /**
     * Minimum gap in milliseconds between VR toggles, measured from lastVrToggleTime, which only
     * updateVrMode sets.
     */
    private static final int VR_TOGGLE_PRESS_INTERVEL = 1500; // 1.5s
    private Context context;
    private VideoController.MediaControl mediaPlayer;
    private SeekBar progressBar;
    private TextView durationText;
    private TextView currentTimeText;
    TextView nextVideoNameText;
    private ImageView playPauseButton;
    private ImageView nextImageButton;
    ImageView goToVrButton;
    ImageView fullscreenButton;
    private TextView errorHint;
    private LinearLayout bottomArea;
    LinearLayout cancelLayout;
    LinearLayout nextLayout;
    private LinearLayout liveFlag;
    private RelativeLayout countDownContainer;
    private TextView countDownText;
    private View playControllerParent;
    private boolean controllerShowing;
    private boolean seeking;
    StringBuilder formatBuilder;
    Formatter formatter;
    private CharSequence playText;
    private CharSequence pauseText;
    private ActivityListener activityListener;
    private View rootView;
    /**
     * Starts at STATE_INIT; toggleVrMode refuses to act for live streams while it is still in this
     * state.
     */
    private int playState = STATE_INIT;
    /**
     * -1 means no VR countdown is running; guideClickListener treats any other value as a
     * countdown in progress.
     */
    private int countDownSeconds = -1; // 倒计时
    private boolean isLive;
    /**
     * Last position read from the player on a progress tick; getCurrentPosition falls back to it
     * when no player is set.
     */
    private int playPosition;
    /**
     * When false, VR toggles leave the stored "isVr" preference untouched, and the live-stream
     * branch of toggleVrMode is skipped.
     */
    private boolean shouldSetVrMode = true;
    private LiveEventListener liveEventListener;
    private BaseVideoActivity.ActivityType activityType = BaseVideoActivity.ActivityType.OnLineDemand;
    private RelativeLayout vrGuideContainer;
    private VrPosterImageView posterImage;
    private GuideRelativeLayout guideRelativeLayout;
    private RelativeLayout guideMaskLayout;
    /**
     * Routes the VR, next-video and cancel buttons. The next and cancel handlers set or clear
     * nextCancelled, which togglePlayback reads so that the next play tap after a cancel resumes
     * the series through onResume2 instead of toggling the player.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cardboard || id == R.id.goToVr) {
                toggleVrMode();
            } else if (id == R.id.next_layout) {
                if (continuePlayListener != null) continuePlayListener.onPrepare();
                // 续播统计
                AnalyticsReporter.noVrContinueNext(getContext(), nextCancelled);
                nextCancelled = false;
            } else if (id == R.id.cancel_layout) {
                cancelNextCountdown();
                if (continuePlayListener != null) {
                    continuePlayListener.onRelease();
                }
                // 续播统计
                AnalyticsReporter.noVrContinueCancel(getContext());
                nextCancelled = true;
            }
        }
    };
    /**
     * Runs all delayed UI work on the thread that created the view, keyed by msg.what.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_CONTROLLER_DELAY:
                    hideController();
                    break;
                // Progress ticks chain themselves: each tick schedules the next one, and the chain
                // stops when the player is missing, paused or being scrubbed, until
                // startProgressUpdates or requestProgressUpdate posts a new first tick.
                case SHOW_PROGRESS:
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        break;
                    }
                    playPosition = mediaPlayer.getCurrentPosition();
                    if (!seeking) {
                        updateProgress();
                        Message nextMsg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next 500 ms boundary of playback time: at
                        // position 1234 the delay is 500 - 234 = 266. totalPlayTime adds up these
                        // scheduled delays, not measured wall time.
                        int delay = 500 - playPosition % 500;
                        totalPlayTime += delay;
                        removeMessages(SHOW_PROGRESS);
                        sendMessageDelayed(nextMsg, delay);
                    }
                    break;
                // arg1 carries the target position in milliseconds, set by the seek bar listener
                // after a 100 ms debounce.
                case DO_SEEK:
                    if (mediaPlayer == null) {
                        break;
                    }
                    int seekTimes = msg.arg1;
                    if (!isNotCompleted()) {
                        activityListener.onBeforeSeek();
                    }
                    mediaPlayer.seekTo(seekTimes);
                    break;
                // Posted by postPrepare; progress ticks start here unless a buffering hint is
                // pending, and the activity is told playback has begun.
                case START_BUFFERING:
                    if (!buffering) {
                        startProgressUpdates();
                    }

                    if (activityListener != null) {
                        activityListener.onPlaybackStart();
                    }
                    break;
                case END_BUFFETRING:
                    endBuffering();
                    break;
                // Fires 500 ms after startBufferingDelayed; the hint is shown only if buffering
                // was not cleared in the meantime and reduse is false, so short stalls show
                // nothing.
                case START_BUFFERING_DELAYED:
                    if (buffering && !reduse) {
                        // 缓冲超过500ms，显示缓冲提示
                        showLoadingHint();
                    }
                    break;
                // Each step shows arg1 and posts the next step one second later with arg1 - 1. A
                // first message with arg1 3 shows 3, 2, 1 and 0, and the step after that carries
                // -1, dismisses the guide and leaves countDownSeconds back at its idle -1.
                case COUNT_DOWN_STEP:
                    countDownSeconds = msg.arg1;
                    if (countDownSeconds >= 0) {
                        Message stepMessage = obtainMessage(COUNT_DOWN_STEP);
                        stepMessage.arg1 = countDownSeconds - 1;
                        sendMessageDelayed(stepMessage, 1000);
                        countDownText.setText(countDownSeconds + "");
                    } else {
                        dismissGuide();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by startBufferingDelayed and cleared by endBufferingImmediately; START_BUFFERING skips
     * starting progress ticks while it is true.
     */
    private boolean buffering = false;
    boolean reduse = false;
    private Rect viewRect = null;
    private boolean landscape;
    /**
     * Play/pause tap: toggles playback and re-arms the auto-hide for two seconds.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            togglePlayback();
            showController(2000);
        }
    };
    private boolean guideShown;
    private ServiceCallback continuePlayListener;
    /**
     * Milliseconds of playback counted by the progress ticks; reported when the VR view is toggled
     * and reset only by resetPlayTotalTime.
     */
    private int totalPlayTime = 0;
    /**
     * While true, hideController does nothing, so a network hint keeps the panel visible even
     * after a timed hide fires.
     */
    private boolean networkBlocked = false;
    /**
     * Dragging stops progress ticks so the player's position does not overwrite the thumb, and
     * seeks are sent on a 100 ms debounce rather than on every change.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the panel up for the whole drag by replacing any pending
            // hide.
            showController(3600000); // cancel any pending hide.
            seeking = true;
            stopProgressUpdates();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int p, boolean fromUser) {
            if (!fromUser || mediaPlayer == null) {
                return;
            }
            long duration = mediaPlayer.getDuration();
            // The bar runs from 0 to 1000, so the target is whole seconds of duration times the
            // bar value: 200000 ms at 250 gives 200 × 250 = 50000 ms. Sub-second parts of the
            // duration are dropped by the integer division.
            duration = (duration / 1000) * p;

            onSeekPosition(duration);

            Message m = new Message();
            m.what = DO_SEEK;
            m.arg1 = (int) duration;
            // Replacing the pending DO_SEEK means only the last position reached within 100 ms is
            // sent to the player.
            controlHandler.removeMessages(DO_SEEK);
            controlHandler.sendMessageDelayed(m, 100);

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) duration));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            updateProgress();
            seeking = false;
            startProgressUpdates();
            updatePlayButton();
            showController(2000);
        }
    };
    private TextView nextVideoHint;
    /**
     * Handles taps on the first-run VR guide. Once the guide has been seen, or while a countdown
     * runs, only the countdown close button does anything, and it dismisses the guide. The first
     * tap otherwise hides the mask, records "isShowedVrGuide" in the "LiteVr" store and, if the
     * tap came from the cardboard button, goes on to toggle VR mode.
     */
    private View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            if (vrGuideContainer == null) return;
            if (guideShown || countDownSeconds != -1) {
                if (sender.getId() == R.id.vr_count_down_container_close) {
                    dismissGuide();
                }
                return;
            }
            if (!guideShown) {
                networkBlocked = false;
                hideGuide();
                guideShown = true;
                CommonUtils.saveBoolean(getContext(), "isShowedVrGuide",
                        true, "LiteVr");
                if (sender.getId() == R.id.cardboard) {
                    buttonClickListener.onClick(sender);
                }
            }
        }
    };
    private long lastVrToggleTime = 0;
    NextVideoCountDownTimer nextVideoTimer;
    private boolean nextCancelled;
    boolean nextTimerRunning;

    /**
     * Eight-second countdown to the next video, ticking once per second; when it finishes,
     * continuePlayListener is told to stop.
     */
    public class NextVideoCountDownTimer extends CountDownTimer {

        public NextVideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            nextTimerRunning = false;
            if (continuePlayListener != null) {
                continuePlayListener.onStop();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            nextTimerRunning = true;
            nextVideoHint.setText(getResources().getString(
                    R.string.next_play_video_hint, millisUntilFinished / 1000));
        }
    }

    /**
     * XML constructor; the layout is inflated and bound later in onFinishInflate, once the
     * framework has finished inflating this view.
     */
    public VrDetailVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Code constructor: no XML inflation happens, so the controller layout is inflated and bound
     * here instead of in onFinishInflate.
     */
    public VrDetailVideoController(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.detail_activity_player_controller_layout,
                this);
        bindViews(rootView);
    }

    /**
     * Runs only for instances inflated from XML, so the two construction paths never inflate the
     * controller layout twice.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.detail_activity_player_controller_layout,
                this);
        bindViews(rootView);
    }

    /**
     * Refreshes the play/pause icon at once so it matches the new player's state.
     */
    public void setMediaPlayer(VideoController.MediaControl player) {
        mediaPlayer = player;
        updatePlayButton();
    }

    public void setActivityListener(ActivityListener listener) {
        activityListener = listener;
    }

    /**
     * Drops any queued tick and posts one to run right away, restarting the self-scheduling
     * progress chain.
     */
    public void startProgressUpdates() {
        controlHandler.removeMessages(SHOW_PROGRESS);
        controlHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void stopProgressUpdates() {
        controlHandler.removeMessages(SHOW_PROGRESS);
    }

    /**
     * 获得当前播放的position
     */
    public int getCurrentPosition() {
        // The cached playPosition is only as fresh as the last progress tick.
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return playPosition;
    }

    /**
     * 获得当前的播放状态
     */
    public int getCurrentPlayState() {
        if (mediaPlayer != null && mediaPlayer instanceof VrVideoPlayer) {
            return ((VrVideoPlayer) mediaPlayer).getState();
        }
        // -10 is returned when the player is not a VrVideoPlayer.
        return -10;
    }

    /**
     * 获取一次播放的总时长，单位为毫秒
     */
    public int getPlayTotalTime() {
        // Counted in 500 ms steps by the progress ticks, so it reads in multiples of those
        // scheduled delays.
        return totalPlayTime;
    }

    /**
     * 重置总时长统计
     */
    public void resetPlayTotalTime() {
        totalPlayTime = 0;
    }

    /**
     * Flips between the normal and VR views. For live streams with shouldSetVrMode set, it saves
     * the flipped "isVr" value itself and calls updateVrMode. It also pauses for the guide
     * countdown when entering VR, or re-arms the panel's hide when leaving it. Otherwise it may
     * flip the stored preference, reports the viewing time and leaves the switch to the activity
     * through onVrToggled(true).
     */
    public void toggleVrMode() {
        if (isLive && playState == STATE_INIT) {
            return;
        }
        long now = System.currentTimeMillis();
        // Presses within 1.5 s of the last updateVrMode call are ignored, so rapid taps cannot
        // flip fullscreen twice.
        if (now <= lastVrToggleTime + VR_TOGGLE_PRESS_INTERVEL) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }

        boolean isVr = CommonUtils.getBooleanPref(getContext(), "isVr",
                "LiteVr");
        // The stored preference decides the direction: if "isVr" is false this switch enters VR.
        if (shouldSetVrMode && getIsLive()) {
            if (!isVr) {
                startVrCountDown();
                // 非Vr视角切换到Vr视角
                AnalyticsReporter.liveLandscapeMode(getContext());
            } else {
                showControllerForTimeout();
                // Vr视角切换到非Vr视角
                AnalyticsReporter.liveVrscapeMode(getContext());
            }
            updateVrMode(!isVr);
            CommonUtils.saveBoolean(getContext(), "isVr", !isVr, "LiteVr");
        } else {
            // The activity receives true whatever the previous mode was; the new mode lives in the
            // flipped preference.
            if (shouldSetVrMode) {
                CommonUtils.saveBoolean(getContext(), "isVr", !isVr,
                        "LiteVr");
                AnalyticsReporter.standPlayDuration(getContext(), totalPlayTime);
            }
            // 切换视角点击统计
            AnalyticsReporter.playerCardboardSwitch(getContext());
            if (activityListener != null) {
                activityListener.onVrToggled(true);
            }
        }
    }

    /**
     * Saves the given mode when allowed, asks the player to toggle fullscreen, and stamps
     * lastVrToggleTime for the debounce in toggleVrMode.
     */
    public void updateVrMode(boolean isNowVr) {
        if (shouldSetVrMode) {
            CommonUtils.saveBoolean(getContext(), "isVr", isNowVr,
                    "LiteVr");
        }
        if (mediaPlayer != null) {
            mediaPlayer.toggleFullscreen();
        }
        lastVrToggleTime = System.currentTimeMillis();
    }

    /**
     * Looks up every control and wires the listeners. The next, cancel and VR buttons and the
     * bottom area are used without null checks, so the layout must contain them. The view starts
     * invisible until showControllerWithFlag or showLiveMode reveals it.
     */
    private void bindViews(View rootView) {
        playText = "Play";
        pauseText = "Pause";
        errorHint = (TextView) findViewById(R.id.error_hint);
        playPauseButton = (ImageView) rootView.findViewById(R.id.pause);
        nextImageButton = (ImageView) findViewById(R.id.next_img_button);
        playControllerParent = findViewById(R.id.play_controller_button_parent);
        nextVideoHint = (TextView) findViewById(R.id.nextVideoHint);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(pauseClickListener);
        }
        progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            // A maximum of 1000 gives per-mille resolution, and the seek, progress and buffer math
            // all rely on it.
            progressBar.setMax(1000);
        }

        bottomArea = (LinearLayout) rootView.findViewById(R.id.bottom_area);
        durationText = (TextView) rootView.findViewById(R.id.time);
        currentTimeText = (TextView) rootView.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        // The Formatter writes into formatBuilder, which formatTime clears before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        controllerShowing = false;
        nextVideoNameText = (TextView) findViewById(R.id.next_video_name);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        goToVrButton = (ImageView) findViewById(R.id.goToVr);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
        nextLayout = (LinearLayout) findViewById(R.id.next_layout);
        liveFlag = (LinearLayout) rootView.findViewById(R.id.live_flag);
        nextLayout.setOnClickListener(buttonClickListener);
        cancelLayout.setOnClickListener(buttonClickListener);
        goToVrButton.setOnClickListener(buttonClickListener);
        setVisibility(View.INVISIBLE);
        initBottomAreaTouch();
    }

    /**
     * Makes the whole bottom strip act as a larger touch target for the thin seek bar.
     */
    private void initBottomAreaTouch() {
        // touches near the progress bar are forwarded to it
        bottomArea.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                Rect progressBarRect = new Rect();
                progressBar.getHitRect(progressBarRect);
                // Touches within 50 px above or below the bar's hit rectangle count as bar
                // touches; others are not consumed.
                if (event.getY() >= progressBarRect.top - 50
                        && event.getY() <= progressBarRect.bottom + 50) {
                    // The event is rebuilt at the bar's vertical centre, with x clamped to the
                    // bar's width: a touch 30 px left of the bar becomes x = 0.
                    float y = progressBarRect.top + progressBarRect.height() / 2;

                    float x = 0;
                    float dx = event.getX() - progressBarRect.left;
                    if (dx < 0) {
                        x = 0;
                    } else if (dx > progressBarRect.width()) {
                        x = progressBarRect.width();
                    } else {
                        x = dx;
                    }
                    // A new event with the same timing and action lets the bar see a full down,
                    // move and up sequence.
                    MotionEvent mev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), x, y,
                            event.getMetaState());
                    handled = progressBar.onTouchEvent(mev);
                }
                return handled;
            }
        });
    }

    public ImageView getFullscreen() {
        return fullscreenButton;
    }

    /**
     * Rebuilds the bottom strip's layout params for the current mode. In full mode it uses the
     * portrait margin resource and shows the fullscreen button in place of the VR button; the
     * other mode does the reverse with the landscape margin.
     */
    public void updateBottomLayout(boolean isFull) {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(
                        R.dimen.detail_activity_bottom_area_height));
        parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isFull) {
            parms.setMargins(0, 0, 0, getResources().getDimensionPixelSize(
                    R.dimen.detail_activity_bottom_area_margin_bottom));
            fullscreenButton.setVisibility(View.VISIBLE);
            goToVrButton.setVisibility(View.GONE);
        } else {
            parms.setMargins(0, 0, 0, getResources().getDimensionPixelSize(
                    R.dimen.land_detail_activity_bottom_area_margin_bottom));
            goToVrButton.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.GONE);
        }
        bottomArea.setLayoutParams(parms);
    }

    /**
     * Shows the play-control group and puts the given text into the next-video name label.
     */
    public void showNextVideo(String id, String nextPoster) {
        playControllerParent.setVisibility(View.VISIBLE);
        nextVideoNameText.setText(nextPoster);
    }

    /**
     * Starts the eight-second next-video countdown and pins the panel open: a zero timeout with
     * the pause flag cancels any pending auto-hide.
     */
    public void showAutoplayHint(boolean cancelled, String nextId) {
        startNextCountdown();
        showControllerWithFlag(0, true);
        if (playPauseButton != null) {
            updatePlayButton();
        }

    }

    /**
     * Each call creates and starts a new timer and replaces the reference to the previous one.
     */
    void startNextCountdown() {
        nextVideoTimer = new NextVideoCountDownTimer(8 * 1000, 1 * 1000);
        nextVideoTimer.start();
    }

    /**
     * Cancels only after a tick has set nextTimerRunning, and then clears the timer and the flag.
     */
    public void cancelNextCountdown() {
        if (nextVideoTimer != null && nextTimerRunning) {
            nextVideoTimer.cancel();
            nextVideoTimer = null;
            nextTimerRunning = false;
        }
    }

    /**
     * The panorama is destroyed before the poster view is removed so its resources go with it.
     */
    public void hideNextPoster(String id) {
        if (posterImage != null) {
            posterImage.destroyPanorama();
            removeView(posterImage);
            posterImage = null;
        }
        if (playControllerParent != null) {
            playControllerParent.setVisibility(View.GONE);
        }
    }

    public void showBottomArea() {
        if (bottomArea != null) {
            bottomArea.setVisibility(View.VISIBLE);
        }
    }

    public void setShouldSetVrMode(boolean isShouldSet) {
        this.shouldSetVrMode = isShouldSet;
    }

    public void showControllerForTimeout() {
        showController(2000);
    }

    public void showController(int timeout) {
        showControllerWithFlag(timeout, false);
    }

    /**
     * Fades the panel in over 200 ms and notifies the activity, but only when it was hidden. Then
     * the hide is scheduled: a non-zero timeout replaces any pending hide, and a zero timeout with
     * pauseButton cancels it so the panel stays up. A zero timeout without the flag leaves any
     * earlier hide queued.
     */
    public void showControllerWithFlag(int timeout, boolean pauseButton) {
        if (!controllerShowing) {
            controllerShowing = true;
            // Posts a tick at once so the times and bar are current as the panel appears.
            requestProgressUpdate();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            ObjectAnimator showBottomArea = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
            showBottomArea.setDuration(200);
            showBottomArea.start();
            setVisibility(View.VISIBLE);
            if (activityListener != null) {
                activityListener.onControllerShown();
            }
        }
        updatePlayButton();
        Message msg = controlHandler.obtainMessage(UPDATE_CONTROLLER_DELAY);
        if (timeout != 0) {
            controlHandler.removeMessages(UPDATE_CONTROLLER_DELAY);
            controlHandler.sendMessageDelayed(msg, timeout);
        } else if (pauseButton) {
            controlHandler.removeMessages(UPDATE_CONTROLLER_DELAY);
        }
    }

    public void setIsShow(boolean isShow) {
        this.controllerShowing = isShow;
    }

    public boolean isControllerShowing() {
        return controllerShowing;
    }

    /**
     * Hides only when the panel is up, no network hint holds it and the guide is not on screen.
     * The player must also be a VrVideoPlayer whose state is not 5; otherwise the panel stays.
     */
    public void hideController() {
        if (controllerShowing && !networkBlocked && (guideRelativeLayout == null || !guideRelativeLayout.isShowing())) {
            // if controller is visible, disappear it
            if (mediaPlayer == null || !isNotCompleted()) {
                return;
            }
            ObjectAnimator hideBottomArea = ObjectAnimator.ofFloat(this, "alpha", 1F, 0F);
            hideBottomArea.setDuration(200);
            hideBottomArea.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                // controllerShowing is checked again because a show during the fade sets it back
                // to true; in that case the view is left visible.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!controllerShowing) {
                        setVisibility(View.GONE);
                        if (activityListener != null) {
                            activityListener.onControllerHidden();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            hideBottomArea.start();
            if (findViewById(R.id.switch_parent) != null) {
                findViewById(R.id.switch_parent).setVisibility(View.INVISIBLE);
            }
            // Cleared as the fade starts, so a show call during the fade runs its full show path
            // again.
            controllerShowing = false;
        }
    }

    private boolean isNotCompleted() {
        if (mediaPlayer != null && mediaPlayer instanceof VrVideoPlayer) {
            // Play state 5, or any player that is not a VrVideoPlayer, counts as completed
            // here and keeps the controller visible.
            return ((VrVideoPlayer) mediaPlayer).getState() != 5;
        }
        return false;
    }

    /**
     * While the guide countdown is on screen no loading hint is shown.
     */
    public void showLoadingHint() {
        if (guideRelativeLayout != null && guideRelativeLayout.isShowing()) {
            // in coundown
            return;
        }
        // The hint is rewritten only when it is hidden or the state is not already loading, so
        // repeated calls do not reset the text. It also clears networkBlocked, letting the panel
        // hide again.
        if (errorHint != null && (errorHint.getVisibility() != View.VISIBLE || playState != STATE_LOADING)) {
            playState = STATE_LOADING;
            networkBlocked = false;
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getResources().getString(R.string.detail_activity_video_loading));
        }
        if (playPauseButton != null) {
            hidePlayControllerParent();
        }
    }

    /**
     * Hides the loading hint, marks the state loaded and refreshes the play icon for on-demand
     * video.
     */
    public void endBuffering() {
        if (errorHint != null) {
            errorHint.setVisibility(View.GONE);
        }
        playState = STATE_LOADED;
        if (playPauseButton != null) {
            refreshPlayIconIfVod();
        }
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * For local playback the play-control group is moved back to its laid-out position; the lookup
     * covers a call made before bindViews.
     */
    public void setActivityType(BaseVideoActivity.ActivityType type) {
        this.activityType = type;
        if (this.activityType == BaseVideoActivity.ActivityType.LocalDemand) {
            if (playControllerParent == null) {
                playControllerParent = findViewById(R.id.play_controller_button_parent);
            }
            playControllerParent.setTranslationY(0);
        }
    }

    public boolean getIsLive() {
        return isLive;
    }

    /**
     * 加载后显示直播信息
     */
    public void showLiveMode() {
        // Only live streams change: the bar is filled and disabled, the live flag is shown and
        // both time labels are hidden.
        if (!isLive) {
            return;
        }
        setLiveProgressFull();
        liveFlag.setVisibility(View.VISIBLE);
        if (durationText != null) {
            durationText.setVisibility(View.GONE);
        }
        if (currentTimeText != null) {
            currentTimeText.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    public void setLiveEventListener(LiveEventListener liveEventListener) {
        this.liveEventListener = liveEventListener;
    }

    /**
     * Returns the listener only for live streams, so callers get null for on-demand video even
     * when one was set.
     */
    public LiveEventListener getLiveEventListener() {
        if (isLive && liveEventListener != null) {
            return liveEventListener;
        }
        return null;
    }

    /**
     * 直播进度条永远live到最后
     */
    public void setLiveProgressFull() {
        // The value is above the bar's maximum of 1000; the SeekBar clamps it to the maximum, so
        // the bar shows full.
        if (progressBar != null) {
            progressBar.setProgress(100000);
            progressBar.setEnabled(false);
        }
    }

    /**
     * Removes any queued START_BUFFERING message and posts a fresh one.
     */
    public void postPrepare() {
        controlHandler.removeMessages(START_BUFFERING);
        controlHandler.sendEmptyMessageDelayed(START_BUFFERING, 0);
    }

    /**
     * delay 500ms显示缓冲提示
     */
    public void startBufferingDelayed() {
        // The flag is set before posting, so START_BUFFERING_DELAYED sees it 500 ms later unless
        // endBufferingImmediately cleared it.
        buffering = true;
        controlHandler.removeMessages(START_BUFFERING_DELAYED);
        controlHandler.sendEmptyMessageDelayed(START_BUFFERING_DELAYED, 500);
    }

    /**
     * 立刻销毁缓冲提示
     */
    public void endBufferingImmediately() {
        // Clearing the flag first stops a pending delayed hint from showing when its message runs.
        buffering = false;
        controlHandler.removeMessages(END_BUFFETRING);
        controlHandler.sendEmptyMessage(END_BUFFETRING);
    }

    /**
     * A seek shows the loading hint at once unless it is already in the loading state; the
     * position itself is not used.
     */
    public void onSeekPosition(long position) {
        if (playState != STATE_LOADING) {
            showLoadingHint();
        }
    }

    /**
     * The flag is set before the panel is shown, so the two-second hide finds networkBlocked true
     * and leaves the panel and hint on screen.
     */
    public void showNoWifiHint() {
        networkBlocked = true;
        showControllerForTimeout();
        errorHint.setVisibility(View.VISIBLE);
        errorHint.setText(getResources().getString(R.string.no_wifi_hint));
    }

    public void hideNoWifiHint() {
        networkBlocked = false;
        hideController();
        errorHint.setVisibility(View.GONE);
    }

    /**
     * Shows the panel with a zero timeout; the flag then blocks every hide until the hint is
     * cleared.
     */
    public void showNoNetHint() {
        showController(0);
        networkBlocked = true;
        playState = STATE_LOADED;
        errorHint.setVisibility(View.VISIBLE);
        errorHint.setText(getResources().getString(R.string.no_net_hint));
    }

    /**
     * Clears the block, then shows the panel with a two-second timeout so it hides on its own.
     */
    public void hideNoNetHint() {
        networkBlocked = false;
        showController(2000);
        playState = STATE_LOADED;
        errorHint.setVisibility(View.GONE);
    }

    /**
     * The flag is cleared before hideController so that the hide is not refused.
     */
    public void hideNetworkHint() {
        networkBlocked = false;
        hideController();
        errorHint.setVisibility(View.GONE);
    }

    public void hidePlayControllerParent() {
        if (playControllerParent != null) {
            playControllerParent.setVisibility(View.GONE);
        }
    }

    /**
     * Live streams keep their icon unchanged; otherwise the play/pause icon is brought in line
     * with the player.
     */
    public void refreshPlayIconIfVod() {
        if (playControllerParent == null || getIsLive()) {
            return;
        }
        if (playState != STATE_LOADING) {
        }
        updatePlayButton();
    }

    public void setIsReduse(boolean isReduse) {
        this.reduse = isReduse;
    }

    public boolean getIsReduse() {
        return this.reduse;
    }

    /**
     * Shows playback as ended: the current-time label gets the full duration and the bar goes to
     * its maximum of 1000.
     */
    public void resetProgress() {
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(mediaPlayer.getDuration()));
        }
        if (progressBar != null) {
            progressBar.setProgress(1000);
        }
    }

    /**
     * @param timeMs millisecond
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        // The builder is cleared first because the Formatter appends to it. Minutes are
        // zero-padded when hours are shown: 3725000 ms gives 1:02:05, and 125000 gives 2:05.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : formatter.format("%d:%02d", minutes, seconds).toString();
    }

    /**
     * Seeks the player directly to the given position, with no debounce and no loading hint, and
     * logs the target.
     */
    public void setmProgress(int progress) {
        if (mediaPlayer != null) {
            Logger.debug("ReportPlayLogPlayVideo", "seekTo: " + progress);
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Returns 0 without touching the views while scrubbing, so a drag is not overwritten.
     * Otherwise it uses the playPosition cached by the last tick.
     */
    private int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        int duration = mediaPlayer.getDuration();

        if (progressBar != null) {
            if (duration > 0) {
                // 1000L makes the product a long, so long videos do not overflow int: 50000 ms of
                // 200000 ms gives 250. A zero or negative duration leaves the bar as it was.
                long pos = 1000L * playPosition / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage (0 to 100) is scaled by 10 to match the 0 to 1000 range of the
            // bar.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(playPosition));
        }
        return playPosition;
    }

    public int getVideoDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /*
     * 功能描述:判断某点是否在某个View的区域内
     */
    public boolean isPointInView(int x, int y, View v) {
        // One Rect is reused across calls; its size comes from the view's drawing rect and its
        // offset from its position on screen.
        if (viewRect == null) {
            viewRect = new Rect();
        }
        // After this call the rect holds the view's size at the origin; moving it by the screen
        // position makes it comparable with the raw coordinates passed in.
        v.getDrawingRect(viewRect);
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        viewRect.left = position[0];
        viewRect.top = position[1];
        viewRect.right = viewRect.right + position[0];
        viewRect.bottom = viewRect.bottom + position[1];
        return viewRect.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps decide the panel's timing: a down while it is hidden or inside the bottom strip
        // shows it. An up outside the strip while it is showing re-arms the two-second hide.
        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!controllerShowing
                        || isPointInView((int) event.getRawX(), (int) event.getRawY(), bottomArea)) {
                    // A zero timeout without the pause flag only shows the panel; any hide already
                    // queued still runs.
                    showController(0);
                    result = true;
                } else {
                    result = super.onInterceptTouchEvent(event);
                }
                break;

            // A cancelled gesture ending outside the bottom strip re-arms the two-second hide; the
            // event is always consumed.
            case MotionEvent.ACTION_CANCEL:
                if (!isPointInView((int) event.getRawX(), (int) event.getRawY(), bottomArea)) {
                    showController(2000);
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!controllerShowing
                        || isPointInView((int) event.getRawX(), (int) event.getRawY(), bottomArea)) {
                    result = super.onInterceptTouchEvent(event);
                } else {
                    showController(2000);
                    result = true;
                }
                break;
            default:
                result = super.onInterceptTouchEvent(event);
                break;
        }
        return result;
    }

    /**
     * Trackball movement shows the panel for two seconds; the event is not consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showController(2000);
        return false;
    }

    /**
     * Media keys toggle, start or pause playback and then show the panel for two seconds. Volume
     * and camera keys pass through without showing the panel. Back and menu hide it on the first
     * press and are consumed here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int keyCode = event.getKeyCode();
        // Only the first down of a press counts, so holding a key does not toggle over and over.
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                showController(2000);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && mediaPlayer != null && !(mediaPlayer.isPlaying())) {
                mediaPlayer.start();
                updatePlayButton();
                showController(2000);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayButton();
                showController(2000);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // don't show the controls for volume adjustment
            result = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // result stays true, so back and menu presses stop at this view after hiding the
            // panel.
            if (uniqueDown) {
                hideController();
            }
        } else {
            showController(2000);
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Chooses the icon and its accessibility label from whether the player is playing; with no
     * player it shows the play state.
     */
    public void updatePlayButton() {
        if (playPauseButton == null) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_detail_pause);
            playPauseButton.setContentDescription(pauseText);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_detail_play);
            playPauseButton.setContentDescription(playText);
        }
    }

    /**
     * A VrVideoPlayer in state -1 is opened afresh, but only with a network connection, and
     * returns either way. State 5 notifies onPlayInited before the toggle. With no player only the
     * activity is notified.
     */
    private void togglePlayback() {
        if (mediaPlayer != null && mediaPlayer instanceof VrVideoPlayer) {
            VrVideoPlayer aliPlayer = (VrVideoPlayer) mediaPlayer;
            if (aliPlayer.getState() == -1) {
                if (CommonUtils.isAnyNetworkConnected(getContext())) {
                    activityListener.onPlayInited();
                    aliPlayer.openAndPlay();
                    hideNoNetHint();
                }
                return;
            } else if (aliPlayer.getState() == 5) {
                activityListener.onPlayInited();
            }
        } else if (mediaPlayer == null) {
            if (activityListener != null) {
                activityListener.onPlayInited();
            }
            return;
        }
        // After the next-video countdown was cancelled, a play tap asks continuePlayListener to
        // resume instead of touching the player, and clears the flag.
        if (nextCancelled) {
            nextCancelled = false;
            if (continuePlayListener != null) {
                continuePlayListener.onResume2();
            }
            // 续播统计
            AnalyticsReporter.noVrContinueRestart(getContext());
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (mediaPlayer != null) {
                // Starting playback clears any network hint and its block first, so the panel can
                // hide again.
                hideNetworkHint();
                mediaPlayer.start();
            }
            updatePlayButton();
        }
    }

    /**
     * Same effect as startProgressUpdates: any queued tick is dropped and one is posted to run at
     * once.
     */
    public void requestProgressUpdate() {
        Message msg = controlHandler.obtainMessage(SHOW_PROGRESS);
        controlHandler.removeMessages(SHOW_PROGRESS);
        controlHandler.sendMessage(msg);
    }

    public GuideRelativeLayout getGuideRelativeLayout() {
        return guideRelativeLayout;
    }

    private void hideGuide() {
        if (guideMaskLayout != null) {
            guideMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses the player if it can pause, sets the countdown to 3, pins the panel open and shows
     * the guide overlay. Returns early when the countdown label is absent.
     */
    public void startVrCountDown() {
        if (countDownText == null) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.canPause()) {
            mediaPlayer.pause();
        }
        countDownSeconds = 3;
        showControllerWithFlag(0, true);
        showGuideLayout();
    }

    /**
     * The guide is shown in the current orientation and also told that orientation.
     */
    private void showGuideLayout() {
        guideRelativeLayout.setVisibility(View.VISIBLE);
        guideRelativeLayout.showGuide(landscape);
        guideRelativeLayout.setIsLand(landscape);
    }

    /**
     * Returns early only when the guide exists and is already hidden. Otherwise it hides the guide
     * if there is one and always runs resetCountdown, which restarts playback.
     */
    public void dismissGuide() {
        if (guideRelativeLayout != null && !guideRelativeLayout.isShowing()) {
            return;
        }
        if (guideRelativeLayout != null) {
            guideRelativeLayout.hideGuide(true);
            guideRelativeLayout.setVisibility(View.GONE);
        }
        resetCountdown();
    }

    /**
     * Restarts the player, stops further countdown steps, hides the countdown and mask, then asks
     * the panel to hide.
     */
    public void resetCountdown() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        controlHandler.removeMessages(COUNT_DOWN_STEP);
        if (countDownContainer != null) {
            countDownContainer.setVisibility(View.GONE);
        }
        if (guideMaskLayout != null) {
            guideMaskLayout.setVisibility(View.GONE);
        }
        hideController();
    }

    /**
     * True when the countdown container is visible, or otherwise when the guide is showing. With
     * no countdown container the result is false even if the guide is up.
     */
    public boolean isCountDownShowing() {
        boolean isShowing = false;
        if (countDownContainer != null) {
            if (countDownContainer.getVisibility() == View.VISIBLE) {
                isShowing = true;
            } else if (guideRelativeLayout != null) {
                isShowing = guideRelativeLayout.isShowing();
            }
        }
        return isShowing;
    }

    /**
     * Accessibility services see this view's own class name.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VrDetailVideoController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VrDetailVideoController.class.getName());
    }

    /**
     * 设置seekbar是否可用
     *
     * @param enable 是否可用
     */
    public void setSeekBarEnable(boolean enable) {
        // The change is skipped when no seek bar was found in the layout.
        if (progressBar != null) {
            progressBar.setEnabled(enable);
        }
    }

    /**
     * 启用seekbar
     */
    public void enableSeekBar() {
        setSeekBarEnable(true);
    }

    /**
     * 禁用seekbar
     */
    public void disableSeekBar() {
        setSeekBarEnable(false);
    }

    /**
     * Only a real change acts: turning to landscape dismisses the guide, and the guide learns the
     * new orientation before the field is stored.
     */
    public void setLandscape(boolean landscape) {
        if (landscape != this.landscape) { // landscape state changed
            if (landscape) { // from portrait to landscape
                dismissGuide();
            }
            if (guideRelativeLayout != null) {
                guideRelativeLayout.setIsLand(landscape);
            }
        }
        this.landscape = landscape;
    }

    /**
     * 续播
     */
    public void setContinuePlay(ServiceCallback continuePlay) {
        // The callback is kept as given; the button, timer and play-tap handlers above all check
        // it for null before use.
        continuePlayListener = continuePlay;
    }
}
