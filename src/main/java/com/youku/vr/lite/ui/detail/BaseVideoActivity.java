/*
 * Base class for the video detail screens. It inflates the detail layout (player area, collapsing
 * toolbar, action row and channel view), attaches a VrVideoPlayer to the VideoView and controller,
 * and passes player, gesture and network events to abstract hooks that subclasses implement.
 * onCreate fixes the setup order: setupContent, then layout, video view, player and receivers.
 * setLandscape switches between the detail layout, with a fixed-height player, and a player that
 * fills the screen. A global receiver handles exit, seek and connectivity broadcasts until
 * onDestroy, while download progress arrives on a local receiver that subclasses must register and
 * unregister themselves.
 */
package com.youku.vr.lite.ui.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.youku.vr.VideoActivity;
import com.youku.vr.VideoView;
import com.youku.vr.ViewerProfile;
import com.youku.vr.player.MediaPlayer;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.Utils.VrDeviceModels;
import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.detail.player.VrDetailVideoController;
import com.youku.vr.lite.ui.detail.player.VrVideoPlayer;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.ChannelItemView;

public abstract class BaseVideoActivity extends VideoActivity {
    private final String TAG = "BaseVideoActivity";

    public boolean isActive;

    public ViewGroup contentView;
    public OrientationListener orientationListener;

    public VideoView videoView;
    public VrVideoPlayer vrPlayer;
    public VrDetailVideoController videoController;
    /**
     * Set in onPause and cleared in onResume, so it is true only while the activity is paused.
     */
    public boolean paused = false;

    NestedScrollView nestedScrollView;
    FrameLayout videoViewHolder;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageView backButton;
    AppBarLayout appBarLayout;
    public RelativeLayout playerContainer;

    ImageView favoriteImg;
    ImageView downloadImg;
    LinearLayout favoriteLayout;
    LinearLayout downloadLayout;
    LinearLayout shareLayout;
    LinearLayout operationLayout;
    TextView favoriteTv;
    TextView downloadTv;
    TextView shareTv;
    boolean downloadEnabled;
    TextView videoTitle;
    private boolean vrButtonAnimating;
    ImageView changeVrModeIcon;
    TextView videoInfo;
    /**
     * Kept for subclasses; showChannel takes its channel as a parameter and does not read this
     * field.
     */
    Channel channel;     //视频所在栏目
    ChannelItemView channelView;
    private ValueAnimator vrButtonAnimator;
    /**
     * Set in onCreate when the device is already on Wi-Fi, so onRelease swallows exactly one later
     * Wi-Fi connectivity event and then resets it.
     */
    private boolean skipNetworkChange = false;
    /**
     * Holds the last raw reading from OrientationListener, in degrees.
     */
    private float orientation = 0;
    DetailActionListener actionListener;
    DownloadReceiver downloadReceiver;
    /**
     * When true, back in the default layout opens HomeActivity instead of the normal back
     * behaviour; set by setReturnToHome.
     */
    private boolean returnToHome = false;
    RelativeLayout infoLayout;
    /**
     * Passed to the channel view at the end of onCreate and to the share service in
     * reportVideoPlay; subclasses can fill it in setupContent, which runs before it is read.
     */
    public String playSource = "";
    public String category = "Others";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the detail layout (landscape == true here means the fixed-height player, not
        // the device orientation).
        super.setLandscape(true);
        setFullscreenEnabled(true);
        setScreenAlwaysOn(true);
        // setupContent runs first so subclass state is ready before initLayout calls
        // getActivityType and before newVideoView is called.
        setupContent();
        initLayout(0);
        // initVideoView must come after initLayout, because newVideoView receives contentView and
        // setLandscape later needs the views that initLayout looks up.
        initVideoView();
        // initPlayer needs videoView from initVideoView and videoController from initLayout, so it
        // must follow both.
        initPlayer();
        registerReceivers();

        if (CommonUtils.isWifiConnected(this)) {
            skipNetworkChange = true;
        }
        orientationListener = new OrientationListener(getApplicationContext());


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Pre-Lollipop windows also get FLAG_LAYOUT_NO_LIMITS so the layout can extend under the
        // translucent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        channelView.setPlaySource(playSource);
    }

    private void initToolbar(View root) {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // On older releases the app bar padding is removed, matching the top margin chosen for the
        // toolbar below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (appBarLayout != null) {
                appBarLayout.setPadding(0, 0, 0, 0);
            }
        }

        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.GONE);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        // Resolves the theme's action bar size to pixels; it is used only to centre the shorter
        // custom toolbar on newer releases.
        int actionBarHeight = (int) getResources().getDimension(typedValue.resourceId);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.category_toolbar_padding_top);
        } else {
            // Shifts the toolbar up by half the height difference; for example a 56px action bar
            // and a 48px toolbar give a top margin of -(56 - 48) / 2 = -4.
            layoutParams.topMargin = -(int) ((actionBarHeight - getResources().getDimension(R.dimen.category_toolbar_height)) / 2);
        }
        layoutParams.height = (int) getResources().getDimension(R.dimen.category_toolbar_height);

        toolbar.setLayoutParams(layoutParams);
        backButton = (ImageView) toolbar.findViewById(R.id.sub_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the detail layout the back icon closes the screen; in the full-screen player
                // it first returns to the detail layout.
                if (isLandscape()) {
                    finish();
                } else {
                    setLandscape(true);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Cached total scroll range; it is read lazily because the range stays 0 until the app
            // bar has been laid out.
            private int mToolBarScrollHeight = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mToolBarScrollHeight <= 0) {
                    mToolBarScrollHeight = appBarLayout.getTotalScrollRange();
                }
                Logger.debug(TAG, "verticalOffset: " + verticalOffset + " , mToolBarScrollHeight: " + mToolBarScrollHeight);
                // Collapse once more than 80% of the range is scrolled; with a range of 500 the
                // threshold is 400, so an offset of -450 collapses. Animating guards stop a second
                // toggle mid-animation.
                if (mToolBarScrollHeight > 0 && Math.abs(verticalOffset) > mToolBarScrollHeight * .8 && toolbarExpanded && !vrButtonAnimating) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    toolbarExpanded = false;
                    animateVrButton(false);
                    toolbarTitle.setVisibility(View.VISIBLE);
                } else if (mToolBarScrollHeight > 0 && Math.abs(verticalOffset) < mToolBarScrollHeight * .8 && !toolbarExpanded && !vrButtonAnimating) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    if (isLandscape()) {
                        toolbarExpanded = true;
                        animateVrButton(true);
                        toolbarTitle.setVisibility(View.GONE);
                    } else {
                        toolbarTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollapsedTitleAppearance);
    }

    /**
     * Tracks whether the collapsing toolbar is treated as expanded; the offset listener flips it
     * so each threshold crossing fades the VR button only once.
     */
    private boolean toolbarExpanded = true;

    /**
     * Fades and scales the VR-mode icon in (show) or out over 200 ms. A call made while
     * vrButtonAnimating is true is ignored.
     */
    private void animateVrButton(final boolean show) {
        if (!vrButtonAnimating) {
            vrButtonAnimating = true;
            // The animator and its listeners are created on first use and reused, so later calls
            // only set new start and end values before starting.
            if (vrButtonAnimator == null) {
                vrButtonAnimator = new ValueAnimator();
                vrButtonAnimator.setDuration(200);
                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                vrButtonAnimator.setInterpolator(interpolator);
                vrButtonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value runs from 0 to 1 or 1 to 0 and drives alpha and both
                        // scales together, so the icon grows and fades as one.
                        float value = (float) animation.getAnimatedValue();
                        changeVrModeIcon.setAlpha(value);
                        changeVrModeIcon.setScaleY(value);
                        changeVrModeIcon.setScaleX(value);
                    }
                });
                vrButtonAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Releases the guard so the offset listener and later calls can animate
                        // again.
                        vrButtonAnimating = false;

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (show) {
                            changeVrModeIcon.setAlpha(1.0f);
                            changeVrModeIcon.setScaleY(1.0f);
                            changeVrModeIcon.setScaleX(1.0f);
                        } else {
                            changeVrModeIcon.setAlpha(0.0f);
                            changeVrModeIcon.setScaleY(0.0f);
                            changeVrModeIcon.setScaleX(0.0f);

                        }
                        vrButtonAnimating = false;

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            if (show) {
                vrButtonAnimator.setFloatValues(0.0f, 1.0f);
            } else {
                vrButtonAnimator.setFloatValues(1.0f, 0.0f);
            }
            vrButtonAnimator.start();
        }
    }

    public final void setActionListener(DetailActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public abstract boolean onPlayerError(MediaPlayer player, int whatError, int extra);

    public abstract void onFullscreenChanged(boolean entered);

    public abstract ActivityType getActivityType();

    public abstract void setupContent();

    public abstract void onVideoCompleted();

    public abstract void onVideoPrepared();

    public abstract void onNetworkConnected();

    public abstract void onMobileNetworkConnected();

    public abstract void onNetworkDisconnected();

    public abstract void newVideoView(View root);

    public abstract String getVideoId();

    /**
     * Registered with the global context in onCreate and unregistered in onDestroy; the custom
     * seek and exit actions and CONNECTIVITY_ACTION all go to connectivityReceiver.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.vr.lite.video.seek.Changed");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.youku.vr.lite.exit");
        registerReceiver(connectivityReceiver, filter);
    }

    public void initVideoView() {
        // Subclasses must assign videoView inside newVideoView; the calls below dereference it
        // straight away.
        newVideoView(contentView);
        videoView.setVRModeEnabled(false);
        videoView.setAlignmentMarkerEnabled(false);
        videoView.setSettingsButtonEnabled(false);
        videoView.setEventListener(new VideoView.GestureListener() {
            @Override
            public void onSwipe() {
            }

            @Override
            public void onPinchEnd(boolean timeout) {
                if (videoView != null) {
                    // A pinch outside VR mode reports a full-screen change to the subclass,
                    // passing the gesture's timeout flag as the entered value.
                    if (!videoView.getVRMode()) {
                        BaseVideoActivity.this.onFullscreenChanged(timeout);
                    }
                }
            }

            @Override
            public void onTap() {
                vrPlayer.toggleController();
            }
        });
        // Hands the view to the VideoActivity base class after the listener is attached.
        setVideoView(videoView);
    }

    private void initPlayer() {
        vrPlayer = new VrVideoPlayer(this, videoView);
        vrPlayer.setController(videoController);
        vrPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors hide the controller's network hint and go to the subclass; returning true
                // reports the error as handled to the player.
                Logger.debug("VrVideoPlayer onError::" + what + " " + extra);
                videoController.hideNetworkHint();
                BaseVideoActivity.this.onPlayerError(mp, what, extra);
                return true;
            }
        });
        vrPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                BaseVideoActivity.this.onVideoCompleted();
            }
        });
        vrPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The holder view is hidden once the player is prepared, before the subclass is
                // told.
                BaseVideoActivity.this.videoViewHolder.setVisibility(View.GONE);
                BaseVideoActivity.this.onVideoPrepared();
            }
        });
    }

    private void initLayout(int layout) {
        // A value of zero or less selects the default detail layout; onCreate always passes 0.
        if (layout <= 0) {
            layout = R.layout.detail_activity_layout;
        }
        ViewGroup root = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
        contentView = root;
        // The layout is added on top of whatever the base activity has set, with -1/-1 meaning
        // MATCH_PARENT in both directions.
        addContentView(root, new RelativeLayout.LayoutParams(-1, -1));
        videoViewHolder = (FrameLayout) root.findViewById(R.id.videoViewHolder);
        videoController = (VrDetailVideoController) root.findViewById(R.id.vrController);
        playerContainer = (RelativeLayout) root.findViewById(R.id.player_container);
        operationLayout = (LinearLayout) root.findViewById(R.id.operation_layout);
        infoLayout = (RelativeLayout) root.findViewById(R.id.info_layout);
        videoController.getFullscreen().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller's full-screen button switches to the layout where the player
                // fills the screen.
                setLandscape(false);
            }
        });
        // Live screens mark the controller as live, and every type is passed on for the
        // controller's own checks.
        videoController.setIsLive(getActivityType() == ActivityType.Live);
        videoController.setActivityType(getActivityType());
        // These lookups go through the activity, so they only work after addContentView above has
        // attached root.
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        favoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        favoriteImg = (ImageView) findViewById(R.id.favorite_img);
        downloadImg = (ImageView) findViewById(R.id.download_img);
        favoriteTv = (TextView) findViewById(R.id.favorite_tv);
        downloadTv = (TextView) findViewById(R.id.download_tv);
        shareTv = (TextView) findViewById(R.id.share_tv);
        videoTitle = (TextView) findViewById(R.id.video_title);
        videoInfo = (TextView) findViewById(R.id.video_info);
        changeVrModeIcon = (ImageView) findViewById(R.id.change_vr_mode);
        channelView = (ChannelItemView) findViewById(R.id.layout_channel);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        downloadLayout.setOnClickListener(clickListener);
        favoriteLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        changeVrModeIcon.setOnClickListener(clickListener);
        initToolbar(root);
        adjustVrLayoutMargin((RelativeLayout) root.findViewById(R.id.vr_layout));
        setupChannelView();
    }

    private void adjustVrLayoutMargin(RelativeLayout vrLayout) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vrLayout.getLayoutParams();
        // Puts the VR button's top at video height minus half the icon size, so the icon straddles
        // the player's bottom edge; a 200px video and a 40px icon give 180px.
        layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.detail_activity_video_height) - getResources().getDimension(R.dimen.detail_activity_ic_vr_mode_size) / 2);
        vrLayout.setLayoutParams(layoutParams);
    }

    public void setFavorite(boolean bool) {
        if (bool) {
            favoriteImg.setImageResource(R.drawable.ic_detail_favorited);
            favoriteTv.setText(getString(R.string.added_favorite));
        } else {
            favoriteImg.setImageResource(R.drawable.ic_detail_favorite);
            favoriteTv.setText(getString(R.string.favorite));
        }
    }

    /**
     * When enabled, statuses 1, 3 and 4 show the downloading icon and label, 6 shows the
     * downloaded label with the disabled icon, and any other status shows the plain download
     * action; when disabled, the status is ignored.
     */
    public void setDownloadState(int status, boolean enable) {
        this.downloadEnabled = enable;
        if (enable) {
            switch (status) {
                case 3:
                case 1:
                case 4:
                    downloadImg.setImageResource(R.drawable.ic_detail_downloading);
                    downloadTv.setText(getString(R.string.detail_activity_video_downloading));
                    break;
                case 6:
                    downloadImg.setImageResource(R.drawable.ic_detail_download_disable);
                    downloadTv.setText(getString(R.string.detail_activity_video_downloaded));
                    break;
                default:
                    downloadImg.setImageResource(R.drawable.ic_detail_download);
                    downloadTv.setText(getString(R.string.detail_activity_video_download));
                    break;
            }
        } else {
            downloadImg.setImageResource(R.drawable.ic_detail_download_disable);
            downloadTv.setText(getString(R.string.detail_activity_video_download));
        }
    }

    /**
     * Shared by the action row and the VR icon, and dispatched by view id; clicks are dropped
     * while no DetailActionListener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.change_vr_mode) {
                if (videoController != null) {
                    videoController.toggleVrMode();
                }
            } else if (v.getId() == R.id.download_layout) {
                if (actionListener != null) {
                    actionListener.onDownloadClick();
                }
            } else if (v.getId() == R.id.share_layout) {
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
            } else if (v.getId() == R.id.favorite_layout) {
                if (actionListener != null) {
                    actionListener.onFavoriteClick();
                }
            }
        }
    };

    public void setVideoTitle(String title) {
        // The toolbar title mirrors the page title so it can be shown when the app bar collapses
        // or in the full-screen player.
        videoTitle.setText(title);
        toolbarTitle.setText(title);
    }

    public void setVideoInfo(String info) {
        videoInfo.setText(info);
    }

    @Override
    public void onPause() {
        try {
            // An exception from the superclass pause is swallowed so the player is still paused
            // and analytics still notified.
            super.onPause();
        } catch (Exception e) {

        }
        vrPlayer.pause();
        paused = true;
        AnalyticsReporter.sessionPause(getApplicationContext());
        videoController.stopProgressUpdates();
        // Orientation tracking runs only for live and online screens; onResume re-enables it under
        // the same condition.
        if (getActivityType() == ActivityType.Live || getActivityType() == ActivityType.OnLineDemand) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }
    }

    @Override
    protected void onResume() {
        // Clears paused and resumes the analytics session; the player itself is not restarted
        // here.
        super.onResume();
        AnalyticsReporter.sessionResume(getApplicationContext());
        paused = false;
        if (getActivityType() == ActivityType.Live || getActivityType() == ActivityType.OnLineDemand) {
            if (orientationListener != null) {
                orientationListener.enable();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vrPlayer != null) {
            // Releases the player before unregistering; the download receiver is not touched here
            // and stays the subclass's job.
            vrPlayer.release();
        }
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class gets the key first; only keys it declines are offered to the player as
        // media keys.
        if (super.onKeyDown(keyCode, event)) {
            return true;
        } else if (vrPlayer.handleMediaKey(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 10103 are passed to Tencent.onActivityResultData before the
        // normal handling.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open countdown guide consumes the back press and is dismissed instead.
        if (videoController.isCountDownShowing()) {
            videoController.dismissGuide();
            return;
        }
        // Back order: first leave the full-screen player, then honour returnToHome, otherwise do
        // the default back.
        if (!isLandscape()) {
            setLandscape(true);
        } else if (returnToHome) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setLandscape(boolean landscape) {
        super.setLandscape(landscape);
        if (landscape) {
            // Makes the toolbar visible again and clears window full-screen mode when returning to
            // the detail layout.
            if (toolbar.getVisibility() != View.VISIBLE) {
                toolbar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Player and controller get the fixed detail height, and the details, channel and VR
            // icon below it are shown.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.detail_activity_video_height));
            videoController.setLayoutParams(params);
            videoView.setLayoutParams(params);
            changeVrModeIcon.setVisibility(View.VISIBLE);
            channelView.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.GONE);
            toolbarTitle.setTextColor(getResources().getColor(R.color.header_title_color));
            backButton.setBackgroundResource(R.drawable.sub_title_back);
        } else {
            // For the full-screen player the app bar is expanded and player and controller fill
            // the parent, while detail panels are hidden and the controls shown for their timeout.
            appBarLayout.setExpanded(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoController.setLayoutParams(params);
            videoView.setLayoutParams(params);
            changeVrModeIcon.setVisibility(View.GONE);
            channelView.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setTextColor(Color.WHITE);
            backButton.setBackgroundResource(R.drawable.ic_detail_landscape_close);
            videoController.showControllerForTimeout();
        }
        // Both branches end by letting the controller rearrange its bottom bar for the new layout.
        videoController.updateBottomLayout(landscape);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    // Exit broadcasts close this screen.
                    case "com.youku.vr.lite.exit":
                    case "com.youku.vr.lite.videoChanged":
                        finish();
                        break;
                    case "com.youku.vr.lite.video.seek.Changed":
                        int seek = intent.getIntExtra("seek", 0);
                        double duration = intent.getDoubleExtra("duration", 0);
                        // A seek is applied only when positive and less than the duration: seek 30
                        // with duration 120 is applied, while seek 0 or a missing duration
                        // (default 0) is ignored.
                        if (seek > 0 && duration > seek) {
                            if (vrPlayer != null) {
                                Logger.debug("ReportPlayLogPlayVideo", "setSeekPosition: " + seek);
                                // Seeks at once if a media player exists; otherwise the position
                                // is stored and applied when the player is prepared.
                                if (vrPlayer.hasPlayer()) {
                                    vrPlayer.seekTo(seek);
                                } else {
                                    vrPlayer.setSeekWhenPrepared(seek);
                                }

                            } else {
                                Logger.debug("ReportPlayLogPlayVideo", "mVrDetailVideoPlayer is null!");
                            }
                        }
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        if (vrPlayer != null) {
                            // Every connectivity change is passed to onRelease for classification;
                            // nothing happens if the player was never created.
                            onRelease();
                        }
                        break;
                }
            }
        }
    };

    // The first Wi-Fi connection event after starting on Wi-Fi is ignored.
    private void onRelease() {
        // Mobile data calls onMobileNetworkConnected, Wi-Fi calls onNetworkConnected unless the
        // one-time skip is pending, and no network calls onNetworkDisconnected.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            if (!CommonUtils.isWifiConnected(getApplicationContext())) {
                onMobileNetworkConnected();
            } else {
                if (skipNetworkChange) {
                    skipNetworkChange = false;
                } else {
                    onNetworkConnected();
                }
            }
        } else {
            onNetworkDisconnected();
        }
    }

    public void showVideoNotExist() {
        ToastHelper.show(getApplicationContext(), getString(R.string.video_no_exist), Toast.LENGTH_SHORT);
        Intent intent = new Intent(this, HomeActivity.class);
        // Clears the task so HomeActivity becomes the only screen before this one finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Only Video content is reported; for other BaseContent types nothing is sent.
     */
    public void reportVideoPlay(Activity activity, ActivityType type, String currentClickPosition, BaseContent baseContent, String playSource, int playMode) {
        boolean isLive = type == ActivityType.Live;
        if (baseContent instanceof Video) {
            Video video = (Video) baseContent;

            // Passes the current playback position, or 0 without a controller, and both the
            // playSource argument and the activity's own playSource field.
            ServiceLocator.getService(Share.class).shareWithOptions(activity, isLive, currentClickPosition, video.getVideoID(), playSource, playMode, videoController != null ? videoController.getCurrentPosition() : 0, this.playSource);
        }
    }


    /**
     * Turns raw device orientation into a landscape flag for the controller; it runs only while
     * enabled in onResume for live and online screens.
     */
    class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int ii) {
            orientation = ii;
            boolean landscape = false;
            // Landscape means a reading strictly between 235 and 305 degrees: 250 gives true,
            // while 235, 310 or 90 give false.
            if (ii > 270 - 35 && ii < 270 + 35) {
                landscape = true;
            }
            if (videoController != null) {
                videoController.setLandscape(landscape);
            }
        }
    }

    /**
     * Listens on the local broadcast manager and updates the download button only for the video
     * this screen shows.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.youku.vr.lite.download:action_download_broad_cast")) {
                DownloadVideo downloadVideo = intent.getParcelableExtra("extra_video_info");
                if (downloadVideo != null) {
                    // Matching ids always set the state with enable true, so a disabled button is
                    // re-enabled by any progress broadcast.
                    if (downloadVideo.getVideoID().equals(BaseVideoActivity.this.getVideoId())) {
                        BaseVideoActivity.this.setDownloadState(downloadVideo.getStatus(), true);
                    }
                }


            }

        }
    }

    /**
     * Selects the behaviour per screen: Live marks the controller live, Live and OnLineDemand use
     * orientation tracking, and OnLineDemand sets the channel page source.
     */
    public static enum ActivityType {
        Live,
        OnLineDemand,
        LocalDemand
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    public void setReturnToHome(boolean isReturnToHome) {
        this.returnToHome = isReturnToHome;
    }

    /**
     * Receives clicks from the download, share and favourite entries; set through
     * setActionListener.
     */
    public interface DetailActionListener {

        void onDownloadClick();

        void onShareClick();

        void onFavoriteClick();
    }

    public void showChannel(Channel channel) {
        // A null channel leaves the channel view unchanged.
        if (channel != null) {
            channelView.setChannelId(channel.getId());
        }
    }

    public void hideChannelView() {
        if (channelView != null) {
            channelView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new receiver each call; pair every call with unregisterDownloadReceiver, since
     * onDestroy does not unregister it.
     */
    public void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.vr.lite.download:action_download_broad_cast");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
    }

    public ViewerProfile buildVrViewerConfig() {
        // Looks up the saved viewer category and name, both defaulting to "LiteVr", and copies the
        // registry model's lens, field-of-view and distortion values into a ViewerProfile.
        VrDeviceModels.VrDeviceModel config = VrDeviceRegistry.getType(CommonUtils.getStringPref(getApplicationContext(), "vrViewerCategory", "LiteVr"), CommonUtils.getStringPref(getApplicationContext(), "vrViewerName", "LiteVr"));
        ViewerProfile profile = new ViewerProfile(config.getManufacturer(), config.getModel(), config.getPanelWidth(), config.getDistortionType(), config.getLensSeparation(), config.getLensOffset(), config.getFovLeft(), config.getFovRight(), config.getFovBottom(), config.getFovTop(), config.getDistortionK1(), config.getDistortionK2());
        return profile;
    }

    public void setupChannelView() {
        channelView.setMargin((int) getResources().getDimension(R.dimen.channel_item_margin));
        // Only online screens tag the channel view with the "playDetail" page source.
        if (getActivityType() == ActivityType.OnLineDemand) {
            channelView.setmPageSource("playDetail");
        }
    }

}
