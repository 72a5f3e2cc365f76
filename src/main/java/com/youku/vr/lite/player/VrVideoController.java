/*
 * Drives an overlay of on-screen playback controls for a 360/VR video player: play/pause, seek
 * bar, time labels, VR (cardboard) switch, favorite, share, back, next/previous and network hints.
 * Callers attach a MediaControl with setMediaPlayer and listeners with setActivityListener and
 * setLiveEventListener, then drive it through show/hide, loading and buffering calls. A single
 * main-thread Handler serialises every timed action: auto-hide, the half-second progress tick,
 * debounced seeks, deferred loading changes and a countdown. Shared flags such as controlsVisible,
 * hintShowing, seeking, overlayState and nextPending decide which requests take effect. The VR
 * mode is stored as a boolean preference that several methods read back.
 */
package com.youku.vr.lite.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.vr.VideoController;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.service.ServiceCallback;
import com.youku.vr.lite.ui.activity.BaseVideoActivity;
import com.youku.vr.lite.ui.detail.player.VrVideoPlayer;
import com.youku.vr.lite.ui.widget.CircleAnimationImageView;
import com.youku.vr.lite.ui.widget.GuideRelativeLayout;

import java.util.Formatter;
import java.util.Locale;

/**
 * Vr video controller
 */
public class VrVideoController extends VideoController {

    /**
     * Preference key and file name used with CommonUtils for the stored VR-mode flag; the third
     * key records that the gesture guide was dismissed once.
     */
    private static final String IS_VR = "isVr";
    private static final String LITE_VR = "LiteVr";
    private static final String IS_SHOWED_VR_GUIDE = "isShowedVrGuide";
    /**
     * Auto-hide delay in milliseconds; AUTOHIDE_INFINITE is 3600000 ms, one hour, used to keep
     * controls up for the whole length of a seek-bar drag.
     */
    private static final int AUTOHIDE_DELAY = 2000;
    private static final int AUTOHIDE_INFINITE = 3600000;

    private ImageView backButton;
    private CircleAnimationImageView pauseButton;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView cardboardButton;
    private View topArea;
    private View bottomArea;
    private TextView titleText;
    private TextView durationText;
    private TextView currentTimeText;
    private TextView noWifiHint;
    private View buttonParent;
    private TextView netChangeHint;
    private TextView noNetHint;
    private TextView nextCancelText;
    private TextView nextVideoHint;
    private ImageView nextButton;
    private ImageView previousButton;
    private LinearLayout noVrHintLayout;
    private RelativeLayout vrGesturesContainer;
    private RelativeLayout countDownContainer;
    private RelativeLayout gesturesContainer;
    private TextView countDownText;
    private ImageView guideCardboardButton;
    private ImageView countDownCloseButton;
    private GuideRelativeLayout guideLayout;

    private CharSequence playText;
    private CharSequence pauseText;
    /**
     * Player the controls act on; nearly every action checks it for null first, and state-based
     * checks only work when it is a VrVideoPlayer.
     */
    private MediaControl mediaPlayer;

    private LinearLayout liveFlag;
    private Context context;

    private LinearLayout nextVideoLayout;
    private ActivityListener activityListener;
    private ProgressBar loadingView;
    /**
     * Set and cleared by startBuffering/stopBuffering and read when the posted loading messages
     * run, so the latest value wins.
     */
    private boolean isBuffering;
    private TextView leftEyeTopText;
    private TextView rightEyeTopText;
    private TextView leftEyeBottomText;
    private TextView rightEyeBottomText;
    private TextView noVrRightEyeTopText;
    private TextView noVrRightEyeBottomText;

    /**
     * Formatter writes into timeBuilder, so formatTime must clear the builder before each use.
     */
    StringBuilder timeBuilder;
    Formatter formatter;

    /**
     * True while the user drags the seek bar; it stops the progress tick from rescheduling itself
     * and stops refreshProgress from overwriting the dragged position.
     */
    private boolean seeking;
    /**
     * Time of the last VR switch, set in setVrEnabled; the cardboard button ignores clicks within
     * 1500 ms of it.
     */
    private long lastClickTime;

    private String title;

    /**
     * Logical visibility of the controls; it turns false when the fade-out starts, before the view
     * becomes GONE.
     */
    private boolean controlsVisible;
    /**
     * Last position read by the progress tick, used for the bar and labels and as the fallback in
     * getCurrentPosition.
     */
    private int currentPosition;

    private View inflatedView;

    /**
     * Handler message codes; each one is removed before it is posted again, so at most one of each
     * kind is pending.
     */
    private static final int UPDATE_PROGRESS = 2;
    private static final int SEEK_TO_MSEC = 3;
    private static final int DEFERRED_SHOW_UP = 4;
    private static final int MSG_HIDE_LOADING = 5;
    private boolean isLive;

    /**
     * While true, hideControls returns early, which keeps network hints and the gesture guide on
     * screen.
     */
    private boolean hintShowing = false;

    private static final int MSG_UPDATE_LOADING = 6;
    private static final int MSG_COUNT_DOWN = 7;

    /**
     * Whether the gesture guide was already dismissed, loaded from the stored preference in
     * initGuide and saved when it is dismissed.
     */
    private boolean guideShown;
    private boolean isLandscape;

    private static final int FADE_OUT = 1;

    private SeekBar seekBar;
    private LiveEventListener liveEventListener;

    /**
     * Tracks the loading overlay: HIDE until the first showLoading or hideLoading, PROCESS while
     * the spinner state is active, IMAGE after loading ends or a no-net hint shows.
     */
    private int overlayState = OVERLAY_HIDE;

    private static final int OVERLAY_HIDE = 1;
    private static final int OVERLAY_SHOW_PROCESS = 2;
    private static final int OVERLAY_SHOW_IMAGE = 3;

    /**
     * Countdown value shown by MSG_COUNT_DOWN; -1 means no countdown, which the guide click
     * handler relies on.
     */
    private int countDown = -1;

    /**
     * Callbacks to the hosting screen for navigation, playback requests and VR-mode changes; the
     * controller checks for null before most calls.
     */
    public static interface ActivityListener {
        public void onBack();

        public void onPlayRequested();

        public void onControlsShown();

        public void onFavorite();

        public void onShare();

        public void onVrModeChanged(boolean vrMode);

        public void onSeekStart();

    }

    /**
     * Live-only callbacks; favorite clicks go here instead of ActivityListener when isLive is set.
     */
    public static interface LiveEventListener {

        public void onLiveAction();

        public void onLiveFavorite();
    }

    /**
     * Approximate playing time in milliseconds, built by summing each progress-tick delay,
     * reported to analytics on a VR switch.
     */
    private int playTotalTime = 0;

    /**
     * When true, the VR mode is read from and written to the stored preference; when false, the
     * icon follows the value passed in.
     */
    private boolean shouldSetVrMode = true;

    private ServiceCallback continuePlay;

    /**
     * Set when the user cancels auto-continue; the next play/pause press then restarts through
     * ServiceCallback.onResume2 instead of toggling the player.
     */
    private boolean nextPending;

    private BaseVideoActivity.ActivityType activityType = BaseVideoActivity.ActivityType.OnLineDemand;

    /**
     * Routes clicks of the top and bottom bar buttons by view id; the guide's own cardboard button
     * is forwarded here too, so R.id.cardboard must match both.
     */
    private OnClickListener controlClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.cardboard) {
                // Live streams ignore the VR switch until the loading overlay has been shown or
                // hidden at least once.
                if (isLive && overlayState == OVERLAY_HIDE) {
                    return;
                }
                // Debounce: a second click within 1500 ms of the last mode switch is dropped, e.g.
                // a click at lastClickTime + 1200 returns here.
                if (System.currentTimeMillis() <= lastClickTime + 1500) {
                    return;
                }
                if (mediaPlayer == null) {
                    return;
                }
                // The stored flag, not the live view state, decides the direction of the switch.
                boolean crtIsVr = CommonUtils.getBooleanPref(getContext(),
                        IS_VR, LITE_VR);
                // Live path: toggles the mode in place. Entering VR from flat starts the countdown
                // guide; leaving VR only shows the controls for two seconds.
                if (shouldSetVrMode && getIsLive()) {
                    if (!crtIsVr) {
                        startCountDown();
                        AnalyticsReporter.liveLandscapeMode(getContext());
                    } else {
                        showControlsTimed();
                        AnalyticsReporter.liveVrscapeMode(getContext());
                    }

                    setVrEnabled(!crtIsVr);
                    CommonUtils.saveBoolean(getContext(), IS_VR,
                            !crtIsVr, LITE_VR);
                    return;
                }
                // On-demand path: flips the stored flag and reports playTotalTime, then always
                // asks the host to enter VR mode with true, whatever the stored flag now holds.
                if (shouldSetVrMode) {
                    CommonUtils.saveBoolean(getContext(), IS_VR,
                            !crtIsVr, LITE_VR);
                    AnalyticsReporter.standPlayDuration(getContext(),
                            playTotalTime);
                }

                AnalyticsReporter.playerCardboardSwitch(getContext());
                if (activityListener != null) {
                    activityListener.onVrModeChanged(true);
                }

            } else if (id == R.id.back) {
                if (activityListener != null) {
                    activityListener.onBack();
                }
            } else if (id == R.id.favorite) {
                // Live favorites go to the live listener, others to the activity listener.
                if (isLive) {
                    if (liveEventListener != null) {
                        liveEventListener.onLiveFavorite();
                    }
                } else {
                    if (activityListener != null) {
                        activityListener.onFavorite();
                    }
                }
            } else if (id == R.id.share) {
                if (activityListener != null) {
                    activityListener.onShare();
                }
            }

            else if (id == R.id.next_cancel) {
                if (continuePlay != null) {
                    continuePlay.onRelease();
                }
                AnalyticsReporter.noVrContinueCancel(getContext());
                nextPending = true;
                if (pauseButton != null) {
                    pauseButton.cancelAnimation();
                    pauseButton.setImageResource(R.drawable.ic_replay);
                }
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
            } else if (id == R.id.previous) {

                if (continuePlay != null) {
                    continuePlay.onPause2();
                }
                AnalyticsReporter.noVrContinuePrevious(getContext(), nextPending);
                nextPending = false;
            } else if (id == R.id.next_img_button) {

                if (continuePlay != null) {
                    continuePlay.onPrepare();
                }
                AnalyticsReporter.noVrContinueNext(getContext(), nextPending);
                nextPending = false;
            }

        }
    };

    /**
     * Code-built constructor: inflates the controller layout into this view right away, because
     * onFinishInflate is only called for XML inflation.
     */
    public VrVideoController(Context context) {
        super(context, null);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.vr_player_controller, this);
        initViews(inflatedView);
    }

    /**
     * XML constructor: views are not ready yet; they are inflated and bound in onFinishInflate.
     */
    public VrVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.vr_player_controller, this);
        initViews(inflatedView);
    }

    /**
     * Stores the title so initViews can apply it later if the views do not exist yet; the text
     * size comes from an integer resource.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleText != null) {
            titleText.setText(this.title);
            titleText.setTextSize(getContext().getResources().getInteger(
                    R.integer.continue_play_video_title_size));
        }
    }

    public void setFavorite(boolean isFavorite) {
        if (favoriteButton != null) {
            if (isFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_highlight);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    /**
     * Refreshes the play icon at once; the VR icon is only synced for on-demand video, using the
     * player's fullscreen state.
     */
    public void setMediaPlayer(MediaControl player) {
        this.mediaPlayer = player;
        updatePlayButton();
        if (!getIsLive() && mediaPlayer != null) {
            updateVrIcon(this.mediaPlayer.isFullscreen());
        }
    }

    public void setLoadingView(ProgressBar v) {
        loadingView = v;

    }

    public void setActivityListener(ActivityListener listener) {
        this.activityListener = listener;
    }

    /**
     * Removing first keeps a single tick loop; the tick then reschedules itself while the player
     * plays and no seek is in progress.
     */
    public void startProgressUpdates() {
        handler.removeMessages(UPDATE_PROGRESS);
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    /*
     * Stop timer update events
     */
    public void stopProgressUpdates() {
        handler.removeMessages(UPDATE_PROGRESS);
    }

    /**
     * Returns the player's position, the same value the progress tick stores in currentPosition;
     * without a player it falls back to the last stored value.
     */
    public int getCurrentPosition() {
        return (null != mediaPlayer) ? mediaPlayer.getCurrentPosition()
                : currentPosition;
    }

    /**
     * -10 means there is no player or the player is not a VrVideoPlayer.
     */
    public int getCurrentPlayState() {
        return (null == mediaPlayer || !(mediaPlayer instanceof VrVideoPlayer)) ? -10
                : ((VrVideoPlayer) mediaPlayer).getState();
    }

    /**
     * Milliseconds summed by the progress tick since the last resetPlayTotalTime.
     */
    public int getPlayTotalTime() {
        return playTotalTime;
    }

    public void resetPlayTotalTime() {
        playTotalTime = 0;
    }

    /**
     * Saves the mode if preferences are in use, tells the host, toggles the player's fullscreen
     * and restarts the 1500 ms click debounce; activityListener must be set before this runs.
     */
    public void setVrEnabled(boolean isVr) {
        if (shouldSetVrMode) {
            CommonUtils
                    .saveBoolean(getContext(), IS_VR, isVr,
                            LITE_VR);
        }
        activityListener.onVrModeChanged(isVr);

        if (mediaPlayer != null) {
            mediaPlayer.toggleFullscreen();
        }
        lastClickTime = System.currentTimeMillis();
        updateVrIcon(isVr);
    }

    /**
     * Binds every child view and wires click and seek listeners. Unlike the hint views, the next,
     * previous, cancel, cardboard, back, favorite, share and title views must exist in the layout.
     * Because v is this view, findViewById and v.findViewById find the same children.
     */
    private void initViews(View v) {
        playText = "Play";
        pauseText = "Pause";
        pauseButton = (CircleAnimationImageView) v.findViewById(R.id.pause);
        nextCancelText = (TextView) findViewById(R.id.next_cancel);
        nextButton = (ImageView) findViewById(R.id.next_img_button);
        previousButton = (ImageView) findViewById(R.id.previous);
        nextButton.setOnClickListener(controlClickListener);
        previousButton.setOnClickListener(controlClickListener);
        buttonParent = findViewById(R.id.play_controller_button_parent);
        nextVideoHint = (TextView) findViewById(R.id.nextVideoHint);
        nextCancelText.setOnClickListener(controlClickListener);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        seekBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // The bar works in thousandths of the duration; refreshProgress and onProgressChanged
            // both assume this range of 0..1000.
            seekBar.setMax(1000);
        }

        favoriteButton = (ImageView) v.findViewById(R.id.favorite);
        shareButton = (ImageView) v.findViewById(R.id.share);
        backButton = (ImageView) v.findViewById(R.id.back);
        cardboardButton = (ImageView) v.findViewById(R.id.cardboard);
        titleText = (TextView) v.findViewById(R.id.video_title);
        topArea = v.findViewById(R.id.top_area);
        bottomArea = v.findViewById(R.id.bottom_area);

        cardboardButton.setOnClickListener(controlClickListener);
        backButton.setOnClickListener(controlClickListener);
        favoriteButton.setOnClickListener(controlClickListener);
        shareButton.setOnClickListener(controlClickListener);

        titleText.setText(title);
        durationText = (TextView) v.findViewById(R.id.time);
        currentTimeText = (TextView) v.findViewById(R.id.time_current);
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());
        controlsVisible = false;
        noWifiHint = (TextView) v.findViewById(R.id.no_wifi_hint);
        netChangeHint = (TextView) v.findViewById(R.id.net_change_play);
        noNetHint = (TextView) v.findViewById(R.id.no_net_hint);
        nextVideoLayout = (LinearLayout) v.findViewById(R.id.llNextVideo);
        noVrRightEyeTopText = (TextView) v.findViewById(R.id.tvNoVrNextVideoRightEyeTop);
        noVrRightEyeBottomText = (TextView) v
                .findViewById(R.id.tvNoVrNextVideoRightEyeBottom);
        noVrHintLayout = (LinearLayout) v.findViewById(R.id.tvNoVrHint);
        leftEyeBottomText = (TextView) v.findViewById(R.id.tvNextVideoLeftEyeBottom);
        rightEyeBottomText = (TextView) v
                .findViewById(R.id.tvNextVideoRightEyeBottom);

        leftEyeTopText = (TextView) v.findViewById(R.id.tvNextVideoLeftEyeTop);
        rightEyeTopText = (TextView) v.findViewById(R.id.tvNextVideoRightEyeTop);
        liveFlag = (LinearLayout) v.findViewById(R.id.live_flag);
        // Controls start invisible with controlsVisible false; the first fadeInControls animates
        // them in.
        setVisibility(View.INVISIBLE);
    }

    /**
     * hint1 goes to the three top labels and hint2 to the bottom labels and nextVideoHint, so the
     * left-eye, right-eye and flat views show the same text.
     */
    public void setNextVideoHints(String hint1, String hint2) {
        if (leftEyeTopText != null) {
            leftEyeTopText.setText(hint1);
        }
        if (rightEyeTopText != null) {

            rightEyeTopText.setText(hint1);
        }
        if (noVrRightEyeTopText != null) {

            noVrRightEyeTopText.setText(hint1);
        }
        if (leftEyeBottomText != null) {
            leftEyeBottomText.setText(hint2);
        }
        if (rightEyeBottomText != null) {
            rightEyeBottomText.setText(hint2);
        }
        if (noVrRightEyeBottomText != null) {
            noVrRightEyeBottomText.setText(hint2);
        }
        if (nextVideoHint != null) {
            nextVideoHint.setText(hint2);
        }
        // The bottom labels are hidden when CommonUtils.isStringEmpty reports hint2 empty;
        // nextVideoHint keeps its visibility.
        int bottomVisibility = CommonUtils.isStringEmpty(hint2) ? View.GONE : View.VISIBLE;
        if (leftEyeBottomText != null) {
            leftEyeBottomText.setVisibility(bottomVisibility);
        }
        if (rightEyeBottomText != null) {
            rightEyeBottomText.setVisibility(bottomVisibility);
        }
        if (noVrRightEyeBottomText != null) {
            noVrRightEyeBottomText.setVisibility(bottomVisibility);
        }
    }

    /**
     * Shows either the next-video panel or the no-VR hint, never both; nothing changes if the
     * panel view is absent.
     */
    public void setNextVideoVisible(boolean visible) {
        if (nextVideoLayout != null) {
            if (!visible) {
                noVrHintLayout.setVisibility(View.VISIBLE);
                nextVideoLayout.setVisibility(View.GONE);
            } else {
                noVrHintLayout.setVisibility(View.GONE);
                nextVideoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideNextVideo() {
        if (nextVideoLayout != null) {
            nextVideoLayout.setVisibility(View.GONE);
            noVrHintLayout.setVisibility(View.GONE);
        }
    }

    public void showBottomArea() {
        if (bottomArea != null) {
            bottomArea.setVisibility(View.VISIBLE);
        }
    }

    public void showTopArea() {
        if (topArea != null) {
            topArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys out share and makes it ignore clicks; favorite is disabled the same way below.
     */
    public void disableShare() {
        if (shareButton != null) {
            shareButton.setClickable(false);
            shareButton.setEnabled(false);
            shareButton.setImageResource(R.drawable.ic_share_grey);
        }
    }

    public void disableFavorite() {
        if (favoriteButton != null) {
            favoriteButton.setClickable(false);
            favoriteButton.setEnabled(false);
            favoriteButton.setImageResource(R.drawable.ic_favorite_localvideo_grey);

        }
    }

    public void setShouldSetVrMode(boolean should) {
        this.shouldSetVrMode = should;
    }

    public void showControlsTimed() {

        showControlsFor(AUTOHIDE_DELAY);

    }

    /**
     * fadeInControls with stopAutoHide false: a nonzero msec restarts the auto-hide timer, while 0
     * leaves any pending hide as it is.
     */
    public void showControlsFor(int msec) {
        fadeInControls(msec, false);
    }

    /**
     * Fades the view in only when it is logically hidden, starting the progress refresh. With msec
     * nonzero the fade-out is rescheduled; with msec 0 and stopAutoHide true any pending fade-out
     * is cancelled, which pins the controls on screen.
     */
    public void fadeInControls(int msec, boolean stopAutoHide) {
        if (!controlsVisible) {
            controlsVisible = true;

            showProgressUpdatesOnly();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }

            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f,
                    1f);
            alpha.setDuration(200);
            alpha.start();
            setVisibility(View.VISIBLE);
        }
        updatePlayButton();

        // The message is obtained even when it is not sent; only the nonzero branch posts it.
        Message msg = handler.obtainMessage(FADE_OUT);
        if (msec != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, msec);
        } else if (stopAutoHide) {
            handler.removeMessages(FADE_OUT);
        }
    }

    /**
     * Sets the flag without any animation, so later show and hide calls treat the controls as
     * already in that state.
     */
    public void setIsShow(boolean show) {
        controlsVisible = show;
    }

    public boolean isShow() {
        return controlsVisible;
    }

    public void hideControls() {

        // Controls stay up while a hint or the guide is showing, and also while the player is not
        // a VrVideoPlayer or is in state 5 (see isMediaPlaying).
        if (!controlsVisible || hintShowing || (guideLayout != null && guideLayout.isGuideShowing())) {
            return;
        }
        if ((null == mediaPlayer) || (!isMediaPlaying())) {
            return;

        }

        // The view only becomes GONE when the 200 ms fade ends and the controls were not shown
        // again in between; controlsVisible is cleared right after the animation starts.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alpha.setDuration(200);
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (!controlsVisible) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        alpha.start();
        if (findViewById(R.id.switch_parent) != null) {
            findViewById(R.id.switch_parent).setVisibility(View.INVISIBLE);
        }
        controlsVisible = false;
    }

    /**
     * Returns false for any player that is not a VrVideoPlayer, which keeps the controls from
     * auto-hiding with such players.
     */
    private boolean isMediaPlaying() {
        return (null != mediaPlayer && mediaPlayer instanceof VrVideoPlayer) ? ((VrVideoPlayer) mediaPlayer)
                .getState() != 5
                : false;
    }

    // *********************************************************************//
    // UI management
    // *********************************************************************//

    public void showLoading() {
        if (guideLayout != null && guideLayout.isGuideShowing()) {
            return;
        }

        overlayState = OVERLAY_SHOW_PROCESS;
        boolean crtIsVr = CommonUtils.getBooleanPref(getContext(),
                IS_VR, LITE_VR);
        if (null != loadingView) {
            if (crtIsVr && !getIsLive()) {
                loadingView.setVisibility(GONE);
            } else {
                if (loadingView.getVisibility() != VISIBLE) {
                    loadingView.setVisibility(VISIBLE);
                }
            }
        }
        if (null != pauseButton) {
            hideButtonParent();
        }
    }

    /**
     * Ends the loading state; setting overlayState to IMAGE before showButtonParent lets that
     * method show the buttons again.
     */
    public void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(GONE);
        }
        overlayState = OVERLAY_SHOW_IMAGE;
        if (null != pauseButton) {
            showButtonParent();
        }

    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Local playback resets the button row's vertical offset to 0; other types keep the layout's
     * offset.
     */
    public void setActivityType(BaseVideoActivity.ActivityType type) {
        this.activityType = type;
        if (activityType == BaseVideoActivity.ActivityType.LocalDemand) {
            if (buttonParent == null) {
                buttonParent = findViewById(R.id.play_controller_button_parent);
            }
            buttonParent.setTranslationY(0);
        }
    }

    public boolean getIsLive() {
        return isLive;
    }

    /**
     * Prepares the live layout: full progress bar that cannot be dragged, live badge, live
     * favorite icon, no duration label, and makes the view visible without the fade animation.
     */
    public void setupLive() {
        if (isLive) {
            setLiveProgress();
            liveFlag.setVisibility(View.VISIBLE);
            if (isLive) {
                favoriteButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.live_player_detail_selector));
            }
            if (durationText != null) {
                durationText.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);

        }
    }

    public void setLiveEventListener(LiveEventListener liveEventListener) {
        this.liveEventListener = liveEventListener;
    }

    /**
     * Returns null for non-live video, so callers get a listener only while isLive is set.
     */
    public LiveEventListener getLiveEventListener() {
        return isLive ? liveEventListener : null;
    }

    /**
     * 1000 * 100 is past the bar's max of 1000, so the bar shows as full before it is disabled.
     */
    public void setLiveProgress() {
        if (seekBar != null) {
            seekBar.setProgress(1000 * 100);
            seekBar.setEnabled(false);
        }
    }

    public void resetProgress() {
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setEnabled(true);
        }
    }

    /**
     * Posting with zero delay runs the check after the current main-thread work. When it runs,
     * loading is hidden and progress ticks start only if not buffering; onControlsShown is called
     * in both cases.
     */
    public void scheduleGuideCheck() {
        handler.removeMessages(DEFERRED_SHOW_UP);
        handler.sendEmptyMessageDelayed(DEFERRED_SHOW_UP, 0);
    }

    /**
     * Posts instead of acting now, so the loading state follows isBuffering as it stands when the
     * message runs; stopBuffering hides loading the same way.
     */
    public void startBuffering() {
        isBuffering = true;
        handler.removeMessages(MSG_UPDATE_LOADING);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_LOADING, 0);
    }

    public void stopBuffering() {
        isBuffering = false;
        handler.removeMessages(MSG_HIDE_LOADING);
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 0);
    }

    /**
     * Shows loading on the first drag step; later steps skip it while overlayState is already
     * PROCESS.
     */
    public void onSeekProgress(long seekTo) {
        if (overlayState != OVERLAY_SHOW_PROCESS) {
            showLoading();
        }

    }

    // *********************************************************************//
    // no wifi
    // *********************************************************************//

    public void showNoWifiHint() {
        hintShowing = true;
        showControlsTimed();
        noWifiHint.setVisibility(View.VISIBLE);
    }

    public void hideNoWifiHint() {
        hintShowing = false;
        hideControls();
        noWifiHint.setVisibility(View.GONE);
    }

    public void showNetChangeHint() {
        netChangeHint.setVisibility(View.VISIBLE);
    }

    public void hideNetChangeHint() {
        netChangeHint.setVisibility(View.GONE);
    }

    public void showNoNetHint() {
        // Passing 0 keeps any pending fade-out, but hideControls will return early because
        // hintShowing is set before the message runs on this thread.
        showControlsFor(0);

        hintShowing = true;
        overlayState = OVERLAY_SHOW_IMAGE;
        noNetHint.setVisibility(View.VISIBLE);

    }

    /**
     * Clearing the hint restarts the two-second auto-hide and leaves overlayState as IMAGE.
     */
    public void hideNoNetHint() {
        hintShowing = false;
        showControlsFor(AUTOHIDE_DELAY);
        overlayState = OVERLAY_SHOW_IMAGE;
        noNetHint.setVisibility(View.GONE);
    }

    public TextView get_play_net_change() {
        return netChangeHint;
    }

    public void hideButtonParent() {
        if (buttonParent != null) {
            buttonParent.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for live video. While loading (overlayState PROCESS) the row stays hidden;
     * next/previous only appear for OnLineDemand. The play icon is refreshed in every non-live
     * case.
     */
    public void showButtonParent() {
        if (buttonParent != null && !getIsLive()) {
            if (overlayState != OVERLAY_SHOW_PROCESS) {
                buttonParent.setVisibility(View.VISIBLE);
                if (activityType != BaseVideoActivity.ActivityType.OnLineDemand) {
                    nextButton.setVisibility(View.GONE);
                    previousButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                }
            }
            updatePlayButton();
        }
    }

    /**
     * Created on the thread that builds the view, so every message runs on that thread and the
     * flags above are read and written in order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hideControls();
                    break;
                case SEEK_TO_MSEC:
                    // Debounced seek from the seek bar; onSeekStart is only reported when the
                    // player is fullscreen, and then activityListener must be set.
                    if (null != mediaPlayer) {
                        int msec = msg.arg1;

                        if (mediaPlayer.isFullscreen()) {
                            activityListener.onSeekStart();
                        }
                        mediaPlayer.seekTo(msec);
                    }
                    break;
                case UPDATE_PROGRESS:
                    // The tick stops on its own when the player is paused or a drag is in
                    // progress; startProgressUpdates or showProgressUpdatesOnly restarts it.
                    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                        currentPosition = mediaPlayer.getCurrentPosition();
                        if (!seeking) {
                            refreshProgress();

                            Message msg1 = obtainMessage(UPDATE_PROGRESS);
                            // Aligns ticks to half-second positions: at position 1230 ms, 1230 %
                            // 500 = 230, so the next tick is in 270 ms, near 1500 ms. The delay is
                            // also added to playTotalTime.
                            int delay = 500 - (currentPosition % 500);
                            playTotalTime += delay;

                            this.removeMessages(UPDATE_PROGRESS);
                            this.sendMessageDelayed(msg1, delay);

                        }
                    }

                    break;
                case DEFERRED_SHOW_UP:
                    if (!isBuffering) {
                        hideLoading();
                        startProgressUpdates();
                    }
                    if (activityListener != null) {
                        activityListener.onControlsShown();
                    }
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading();
                    break;

                case MSG_UPDATE_LOADING:
                    // A reduced view never shows the buffering spinner.
                    if (isBuffering && !isReduced) {
                        showLoading();
                    }
                    break;
                case MSG_COUNT_DOWN:
                    // Each tick shows arg1 and posts arg1 - 1 one second later; after 0 is shown,
                    // the -1 tick dismisses the guide. Starting at 3 shows 3, 2, 1, 0 and
                    // dismisses about four seconds later.
                    countDown = msg.arg1;
                    if (countDown >= 0) {
                        Message msgCountDown = obtainMessage(MSG_COUNT_DOWN);
                        msgCountDown.arg1 = countDown - 1;
                        sendMessageDelayed(msgCountDown, 1000);
                        countDownText.setText(countDown + "");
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
     * When true, MSG_UPDATE_LOADING does not show the loading spinner.
     */
    boolean isReduced = false;

    public void setIsReduse(boolean isReduse) {
        this.isReduced = isReduse;

    }

    public boolean getIsReduse() {

        return this.isReduced;

    }

    /**
     * Reused by isTouchInView so each touch does not allocate a new Rect.
     */
    private Rect touchRect = null;

    /**
     * Shows the end state: the current-time label gets the full duration and the bar is set to its
     * max of 1000.
     */
    public void updateProgress() {
        if (null != currentTimeText && null != mediaPlayer) {
            currentTimeText.setText(formatTime(mediaPlayer.getDuration()));
        }
        if (null != seekBar) {
            seekBar.setProgress(1000);
        }
    }

    /**
     * Splits milliseconds into h:mm:ss or mm:ss; 3725000 ms gives 3725 s, 1 h 2 min 5 s,
     * "1:02:05", and 125000 ms gives "02:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to timeBuilder, so it is emptied first and the returned string holds
        // only this result.
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Does nothing and returns 0 without a player or while dragging. Otherwise it returns the
     * stored position and draws it, along with buffer progress and the time labels.
     */
    private int refreshProgress() {
        int position = 0;
        if (null != mediaPlayer && !seeking) {
            int duration = mediaPlayer.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    // Long arithmetic because 1000 * position would overflow an int past about 35
                    // minutes; 45000 of 90000 ms gives 500, the middle of the bar.
                    long pos = 1000L * currentPosition / duration;
                    seekBar.setProgress((int) pos);
                }

                int bufferPercentage = mediaPlayer.getBufferPercentage();
                // Buffer percentage 0..100 is scaled by 10 to the bar's 0..1000 range.
                seekBar.setSecondaryProgress(bufferPercentage * 10);
            }

            if (durationText != null) {
                durationText.setText("/" + formatTime(duration));
            }

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(currentPosition));
            }
            position = currentPosition;
        }
        return position;
    }

    public int getVideoDuration() {
        if (null != mediaPlayer) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Moves the view's drawing rect to screen coordinates so it can be compared with MotionEvent
     * raw coordinates: left and top become the screen location, and right and bottom are shifted
     * by the same amount.
     */
    public boolean isTouchInView(int x, int y, View v) {
        if (touchRect == null) {
            touchRect = new Rect();
        }
        v.getDrawingRect(touchRect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        touchRect.left = location[0];
        touchRect.top = location[1];
        touchRect.right += location[0];
        touchRect.bottom += location[1];
        return touchRect.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean ret = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (controlsVisible
                        && !isTouchInView((int) ev.getRawX(), (int) ev.getRawY(), topArea)
                        && !isTouchInView((int) ev.getRawX(), (int) ev.getRawY(), bottomArea)) {
                    ret = super.onInterceptTouchEvent(ev);
                } else {
                    // Passing 0 keeps any running auto-hide timer instead of restarting it.
                    showControlsFor(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (controlsVisible
                        && !isTouchInView((int) ev.getRawX(), (int) ev.getRawY(), topArea)
                        && !isTouchInView((int) ev.getRawX(), (int) ev.getRawY(), bottomArea)) {
                    showControlsFor(AUTOHIDE_DELAY);
                } else {
                    ret = super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture outside both bars restarts the auto-hide timer; the event is
                // still reported as handled.
                if (!isTouchInView((int) ev.getRawX(), (int) ev.getRawY(), topArea)
                        && !isTouchInView((int) ev.getRawX(), (int) ev.getRawY(), bottomArea)) {
                    showControlsFor(AUTOHIDE_DELAY);
                }
                break;
            default:
                ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showControlsFor(AUTOHIDE_DELAY);
        return false;
    }

    /*
     * This handles pause button with hardware
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // uniqueDown is true only for the first ACTION_DOWN of a press, so holding a key toggles
        // once and key-up events do nothing.
        boolean handled = true;
        int keyCode = event.getKeyCode();
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {

            if (uniqueDown) {
                togglePlayPause();
                showControlsFor(AUTOHIDE_DELAY);

                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play and pause keys only act when they would change state, unlike the toggle keys
            // above.
            if (uniqueDown) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    updatePlayButton();
                    showControlsFor(AUTOHIDE_DELAY);
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    updatePlayButton();
                    showControlsFor(AUTOHIDE_DELAY);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // don't show the controls for volume adjustment
            handled = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu only hide the controls; handled stays true, so they are not passed to
            // super from here.
            if (uniqueDown) {
                hideControls();
            }
        } else {
            // Any other key shows the controls and is then dispatched normally.
            showControlsFor(AUTOHIDE_DELAY);
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            showControlsFor(AUTOHIDE_DELAY);
        }
    };

    /**
     * Dragging pins the controls for an hour and stops the tick; the release refreshes, clears
     * seeking, restarts ticks and sets the two-second auto-hide.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            showControlsFor(AUTOHIDE_INFINITE);
            seeking = true;
            stopProgressUpdates();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int i, boolean fromuser) {

            // Changes made in code, such as refreshProgress setting the bar, are ignored so they
            // do not trigger seeks.
            if (!fromuser || null == mediaPlayer) {
                return;
            }

            // Converts bar units to milliseconds: with a 90500 ms duration, 90500 / 1000 = 90 per
            // unit, so progress 500 seeks to 45000 ms. The integer division drops sub-second
            // duration.
            long newPosition = (mediaPlayer.getDuration() / 1000L) * i;
            onSeekProgress(newPosition);

            Message msg = new Message();
            msg.what = SEEK_TO_MSEC;
            msg.arg1 = (int) newPosition;
            // Replacing any pending seek and waiting 100 ms means only the last position of a
            // quick drag is sent to the player, while the time label follows every step.
            handler.removeMessages(SEEK_TO_MSEC);
            handler.sendMessageDelayed(msg, 100);

            if (null != currentTimeText) {
                currentTimeText.setText(formatTime((int) newPosition));
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            refreshProgress();
            seeking = false;
            startProgressUpdates();
            updatePlayButton();
            showControlsFor(AUTOHIDE_DELAY);
        }
    };

    /**
     * While the guide was never dismissed and no countdown is active, any tap on the guide
     * dismisses it for good. Otherwise only the countdown close button does anything.
     */
    private View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (vrGesturesContainer == null) {
                return;
            }
            if (!guideShown && countDown == -1) {
                if (!guideShown) {
                    hintShowing = false;
                    hideGestures();
                    guideShown = true;
                    CommonUtils.saveBoolean(getContext(), IS_SHOWED_VR_GUIDE,
                            true, LITE_VR);
                    // the guide's cardboard button also switches the mode
                    if (view.getId() == R.id.cardboard) {
                        controlClickListener.onClick(view);
                    }
                }
            } else if (view.getId() == R.id.vr_count_down_container_close) {
                dismissGuide();
            }
        }
    };

    /**
     * While the continue-play animation runs, the button shows the continue icon. Otherwise it
     * mirrors isPlaying and sets the matching accessibility description.
     */
    private void updatePlayButton() {
        if (pauseButton != null) {
            if (pauseButton.isAnimating()) {
                pauseButton.setImageResource(R.drawable.ic_continue_play);
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseButton.setImageResource(R.drawable.ic_pause);
                    pauseButton.setContentDescription(pauseText);
                } else {
                    pauseButton.setImageResource(R.drawable.ic_play);
                    pauseButton.setContentDescription(playText);
                }
            }
        }
    }

    /**
     * With shouldSetVrMode the icon follows the stored flag and the isVr argument is ignored;
     * otherwise the argument decides.
     */
    public void updateVrIcon(boolean isVr) {
        if (cardboardButton != null) {
            if (shouldSetVrMode) {
                boolean crtIsVr = CommonUtils.getBooleanPref(getContext(),
                        IS_VR, LITE_VR);
                cardboardButton.setImageResource(crtIsVr ? R.mipmap.ic_vr_enable
                        : R.mipmap.ic_vr_disable);
            } else {
                cardboardButton.setImageResource(isVr ? R.mipmap.ic_vr_enable
                        : R.mipmap.ic_vr_disable);
            }
        }
    }

    public ImageView getCardboardView() {
        return cardboardButton;
    }

    /*
     * Pause video if currently playing and resume if paused
     */
    private void togglePlayPause() {
        // For a VrVideoPlayer in state -1, pressing play only reopens the stream, and only when a
        // network is connected; the method returns without toggling either way. State 5 notifies
        // the host and then falls through to the normal toggle.
        if (null != mediaPlayer && (mediaPlayer instanceof VrVideoPlayer)) {
            VrVideoPlayer videoView = (VrVideoPlayer) mediaPlayer;
            if (videoView.getState() == -1) {
                if (CommonUtils.isAnyNetworkConnected(getContext())) {
                    activityListener.onPlayRequested();
                    videoView.openAndPlay();
                    hideNoNetHint();
                }

                return;
            } else if (videoView.getState() == 5) {
                activityListener.onPlayRequested();
            }
        }
        // A press during the auto-continue countdown stops the continuation, counts it and stops
        // the animation before the normal handling below.
        if (continuePlay != null && pauseButton != null && pauseButton.isAnimating()) {
            continuePlay.onStop();
            AnalyticsReporter.noVrManualContinueCount(getContext()
                    .getApplicationContext());
            pauseButton.cancelAnimation();
        }
        // After a cancelled auto-continue the press restarts playback through the callback instead
        // of pausing or starting the player.
        if (nextPending) {
            nextPending = false;
            if (continuePlay != null) {
                continuePlay.onResume2();
            }
            AnalyticsReporter.noVrContinueRestart(getContext());
        } else {
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (null != mediaPlayer) {
                mediaPlayer.start();
            }
            updatePlayButton();
        }
    }

    /**
     * Runs one progress tick at once; it also reschedules itself while the player plays.
     */
    public void showProgressUpdatesOnly() {
        Message msg = handler.obtainMessage(UPDATE_PROGRESS);
        handler.removeMessages(UPDATE_PROGRESS);
        handler.sendMessage(msg);
    }

    /**
     * Runs only while gesturesContainer is null, so a second call after a successful setup does
     * nothing. It reads whether the guide was dismissed before, adds the gesture and countdown
     * views above the controls hidden, and then adds the guide layout, replacing the guideLayout
     * taken from the first layout. If the guide was never dismissed, the gesture guide is shown.
     */
    public void initGuide() {
        if (gesturesContainer == null) {
            guideShown = CommonUtils.getBooleanPref(getContext(),
                    IS_SHOWED_VR_GUIDE, LITE_VR);
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View guideView = inflater.inflate(R.layout.fragment_novice_guide, null);
            gesturesContainer = (RelativeLayout) guideView.findViewById(R.id.gestures_container);
            guideLayout = (GuideRelativeLayout) guideView.findViewById(R.id.guide_layout);
            if (gesturesContainer != null) {
                countDownContainer = (RelativeLayout) guideView
                        .findViewById(R.id.vr_count_down_container);
                countDownText = (TextView) countDownContainer
                        .findViewById(R.id.vr_count_down_txt);
                countDownCloseButton = (ImageView) countDownContainer
                        .findViewById(R.id.vr_count_down_container_close);
                vrGesturesContainer = (RelativeLayout) guideView
                        .findViewById(R.id.vr_gestures_container);
                guideCardboardButton = (ImageView) vrGesturesContainer
                        .findViewById(R.id.cardboard);
                // bringToFront keeps the guide layers above the controller's own children.
                addView(gesturesContainer);
                gesturesContainer.bringToFront();
                gesturesContainer.setVisibility(View.GONE);
                gesturesContainer.setOnClickListener(guideClickListener);
                guideCardboardButton.setOnClickListener(guideClickListener);
                countDownCloseButton.setOnClickListener(guideClickListener);
            }
            guideLayout = (GuideRelativeLayout) inflater.inflate(R.layout.vr_guide_layout, null);
            if (guideLayout != null) {
                addView(guideLayout);
                guideLayout.bringToFront();
                guideLayout.setGuideShowListener(new GuideRelativeLayout.GuideShowListener() {
                    @Override
                    public void onGuideShow() {
                    }

                    @Override
                    public void onGuideDismiss() {
                        // Whenever the guide layout reports a dismiss, playback restarts, the
                        // guide views are hidden and the play icon is refreshed.
                        resetGuide();
                        updatePlayButton();
                    }
                });
                guideLayout.findViewById(R.id.close_guide_image)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissGuide();
                            }
                        });
            }
            if (!guideShown) {
                showGestureGuide();
            }
        }
    }

    public GuideRelativeLayout getGuideRelativeLayout() {
        return guideLayout;
    }

    /**
     * Pins the controls on screen (no auto-hide) and, for a first-time user, shows the gesture
     * hints with hintShowing set so hideControls leaves them up.
     */
    public void showGestureGuide() {
        if (gesturesContainer != null) {
            fadeInControls(0, true);
            if (!guideShown) {
                vrGesturesContainer.setVisibility(View.VISIBLE);
                gesturesContainer.setVisibility(View.VISIBLE);
                hintShowing = true;
            }
        }
    }

    private void hideGestures() {
        if (gesturesContainer != null) {
            gesturesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initGuide to have run, since countDownText is null before that. It pauses when the
     * player allows it, sets the counter to 3, pins the controls and shows the guide for the
     * current orientation.
     */
    public void startCountDown() {
        if (countDownText != null) {
            if (mediaPlayer != null && mediaPlayer.canPause()) {
                mediaPlayer.pause();
            }
            countDown = 3;
            fadeInControls(0, true);
            showGuideLayout();
        }
    }

    private void showGuideLayout() {

        guideLayout.setVisibility(View.VISIBLE);
        guideLayout.showGuide(isLandscape);
        guideLayout.setIsLand(isLandscape);

    }

    /**
     * Acts when the guide layout is missing or showing; in both cases resetGuide runs, which
     * restarts playback.
     */
    public void dismissGuide() {

        if (guideLayout == null || guideLayout.isGuideShowing()) {
            if (guideLayout != null) {
                guideLayout.hideGuide(true);
                guideLayout.setVisibility(View.GONE);
            }
            resetGuide();
        }
    }

    /**
     * Restarts playback, cancels pending countdown ticks and hides the guide containers.
     * hideControls still returns early if a hint or guide is showing or the player is not counted
     * as playing.
     */
    public void resetGuide() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        handler.removeMessages(MSG_COUNT_DOWN);
        if (countDownContainer != null) {
            countDownContainer.setVisibility(View.GONE);
        }
        if (gesturesContainer != null) {
            gesturesContainer.setVisibility(View.GONE);
        }
        hideControls();

    }

    /**
     * Returns false until initGuide has created the countdown view; after that, a visible
     * countdown or a showing guide layout counts.
     */
    public boolean isGuideShowing() {
        boolean isShowing = false;
        if (countDownContainer != null) {
            if (countDownContainer.getVisibility() == View.VISIBLE) {
                isShowing = true;
            } else if (guideLayout != null) {
                isShowing = guideLayout.isGuideShowing();
            }
        }

        return isShowing;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VrVideoController.class.getName());
    }

    public void setSeekBarEnable(boolean bEnabled) {
        if (seekBar != null) {
            seekBar.setEnabled(bEnabled);
        }
    }

    /**
     * Re-enables seeking and sets the VR icon to its off image without reading the stored mode;
     * disableVrButton greys both out for a live stream that has not started.
     */
    public void enableVrButton() {
        setSeekBarEnable(true);
        if (cardboardButton != null) {
            cardboardButton
                    .setImageResource(R.mipmap.ic_vr_disable);
        }
    }

    public void disableVrButton() {
        setSeekBarEnable(false);
        if (cardboardButton != null) {
            cardboardButton.setImageResource(R.drawable.ic_vr_live_notstart);
        }
    }

    /**
     * Acts only on a real orientation change: turning to landscape dismisses any guide, and the
     * guide layout is told the new orientation.
     */
    public void setLandscape(boolean isLandscape) {
        if (isLandscape != this.isLandscape) {
            if (isLandscape) {
                dismissGuide();
            }
            if (guideLayout != null) {
                guideLayout.setIsLand(isLandscape);
            }
        }
        this.isLandscape = isLandscape;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VrVideoController.class.getName());
    }

    /**
     * Looks up the pause button again so the continue-play animation on it uses the same callback
     * as the controller.
     */
    public void setContinuePlay(ServiceCallback continuePlay) {
        this.continuePlay = continuePlay;
        pauseButton = (CircleAnimationImageView) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setContinuePlay(this.continuePlay);
        }
    }

}
