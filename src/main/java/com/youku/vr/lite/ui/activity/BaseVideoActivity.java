/*
 * Abstract base for full-screen video playback screens, combining the VR video view, an inflated
 * control overlay and a VrVideoPlayer. onCreate runs a fixed order: the subclass's initPlayback,
 * then initVideoView through setupVideoView, then the player_mask overlay that supplies
 * videoController, and only then the player, which is handed to that controller. Reordering these
 * steps leaves fields null when they are used. Subclasses supply the abstract callbacks for
 * errors, completion, preparation, network prompts and orientation. Lifecycle methods pause the
 * player, toggle the orientation listener for Live and OnLineDemand screens, and report analytics
 * and push state; onDestroy releases the player and both receivers.
 */
package com.youku.vr.lite.ui.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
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
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.player.VrVideoController;
import com.youku.vr.lite.ui.detail.player.VrVideoPlayer;
import com.youku.vr.lite.ui.home.HomeActivity;

public abstract class BaseVideoActivity extends VideoActivity {
    /**
     * Created in setupPlayer and released in onDestroy.
     */
    public VrVideoPlayer player;
    public ViewGroup controlLayer;
    public VrVideoController videoController;
    public RelativeLayout playerContainer;
    /**
     * Must be assigned by the subclass's initVideoView, because setupVideoView uses it straight
     * after that call.
     */
    public VideoView videoView;
    public boolean orientationLocked;

    /**
     * Set to true in onPause and to false in onResume.
     */
    public boolean paused = false;
    /**
     * True when wifi was connected during onCreate. handleNetworkChange clears it on the first
     * wifi broadcast without showing a prompt.
     */
    private boolean networkWasDown = false;

    private NetworkChangeReceiver networkReceiver;
    /**
     * Last angle, in degrees, passed to the orientation listener.
     */
    private float orientationAngle = 0;

    public OrientationListener orientationListener;
    /**
     * A non-null value makes onBackPressed go to HomeActivity instead of doing a plain back.
     */
    public XGPushClickedResult pushResult = null;

    /**
     * Set through setFinishing; when true, Back goes to HomeActivity.
     */
    private boolean finishing = false;

    public String videoId = "";

    public String videoCategory = "Others";
    public LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Live turns on the controller's live flag. Live and OnLineDemand enable the orientation
     * listener while resumed. LocalDemand resets the loading bar's vertical offset.
     */
    public enum ActivityType {
        Live,
        OnLineDemand,
        LocalDemand,
    }

    public abstract ActivityType getActivityType();

    public abstract boolean onPlayerError(MediaPlayer mp, int what, int extra);

    /**
     * Must assign videoView, which setupVideoView dereferences right after this call.
     */
    public abstract void initVideoView();

    public abstract void initPlayback();

    /**
     * Called at the end of onModelSwitched. At that point videoController, playerContainer and
     * controlLayer are set, but player has not been created yet.
     */
    public abstract void initControllers();

    public abstract void showWifiPrompt();

    public abstract void showMobileDataPrompt();

    public abstract void showNoNetwork();

    public abstract void onOrientationAllowed(boolean orientationEnabled);

    public abstract void onPlaybackCompleted();

    public abstract void onPlaybackPrepared();

    class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            orientationAngle = orientation;
            // Landscape holds only strictly between 235 and 305 degrees: 270 gives true, while
            // 235, 305 and 0 give false.
            boolean landscape = orientation > 235 && orientation < 305;
            if (videoController != null) {
                videoController.setLandscape(landscape);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup comes first, then the subclass's initPlayback, before any view exists.
        setLandscape(true);
        setFullscreenEnabled(true);
        setScreenAlwaysOn(true);
        initPlayback();
        setupVideoView();
        // Passing 0 selects the default player_mask layout. The overlay must exist before
        // setupPlayer hands the player to videoController.
        onModelSwitched(0);
        setupPlayer();
        registerReceivers();
        // Records wifi at startup so the first wifi connectivity broadcast does not show the wifi
        // prompt.
        if (CommonUtils.isWifiConnected(this)) {
            networkWasDown = true;
        }
        // Created but not enabled here; onResume enables it for Live and OnLineDemand screens.
        orientationListener = new OrientationListener(getApplicationContext());
    }


    private void registerReceivers() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The exit receiver goes to the local broadcast manager, while connectivity changes need a
        // system-wide registration. onDestroy unregisters each from its matching manager.
        localBroadcastManager.registerReceiver(exitReceiver, new IntentFilter("com.youku.vr.lite.exit"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network changes are only handled while a player exists.
            if (player != null) {
                handleNetworkChange();
            }
        }
    }

    public void setupVideoView() {
        initVideoView();
        // VR mode, the alignment marker and the settings button start switched off. The immersive
        // flags hide the status and navigation bars.
        videoView.setVRModeEnabled(false);
        videoView.setAlignmentMarkerEnabled(false);
        videoView.setSettingsButtonEnabled(false);
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        videoView.setEventListener(new VideoView.GestureListener() {
            @Override
            public void onTap() {
                // Relies on videoController, which onModelSwitched sets later in the same
                // onCreate, before any tap can arrive.
                videoController.showControlsTimed();
            }

            @Override
            public void onSwipe() {

            }

            @Override
            public void onPinchEnd(boolean isMinimumPinchSpan) {
                // Pinches report to onOrientationAllowed only outside VR mode.
                if (videoView != null && !videoView.getVRMode()) {
                    onOrientationAllowed(isMinimumPinchSpan);
                }
            }
        });

        // The video view becomes the whole content; onModelSwitched then stacks the control
        // overlay above it with addContentView.
        setContentView(videoView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        setVideoView(videoView);
    }


    private void setupPlayer() {
        player = new VrVideoPlayer(this, videoView);
        // The controller must already exist here, so onModelSwitched has to run before this
        // method.
        videoController.setMediaPlayer(player);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.debug("VrVideoPlayer onError::" + what + " " + extra);
                videoController.hideLoading();
                onPlayerError(mp, what, extra);
                // Always returns true, whatever onPlayerError returns, after the loading indicator
                // is hidden and the subclass has been told.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                BaseVideoActivity.this.onPlaybackCompleted();
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer iMediaPlayer) {
                // For live playback with a registered live listener, that listener fires before
                // the subclass's onPlaybackPrepared.
                if (videoController.getIsLive() && videoController.getLiveEventListener() != null) {
                    videoController.getLiveEventListener().onLiveAction();
                }
                BaseVideoActivity.this.onPlaybackPrepared();
            }
        });
    }


    private void onModelSwitched(int viewId) {
        // Zero or negative ids fall back to player_mask. The chosen layout must contain
        // controller, player_container and video_loading_progress views.
        if (viewId <= 0) {
            viewId = R.layout.player_mask;

        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        controlLayer = (ViewGroup) inflater.inflate(viewId, null);
        addContentView(controlLayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoController = (VrVideoController) controlLayer.findViewById(R.id.controller);
        playerContainer = (RelativeLayout) controlLayer.findViewById(R.id.player_container);
        ProgressBar loadingBar = (ProgressBar) controlLayer.findViewById(R.id.video_loading_progress);
        // LocalDemand screens reset the loading bar's vertical translation to 0.
        if (getActivityType() == ActivityType.LocalDemand) {
            loadingBar.setTranslationY(0);
        }
        videoController.setLoadingView(loadingBar);
        videoController.setIsLive(getActivityType() == ActivityType.Live);
        videoController.setActivityType(getActivityType());
        // Runs last, once the controller knows its loading view, live flag and activity type.
        initControllers();
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {

        }
        // The player is paused and progress updates stop. onResume clears paused but does not
        // restart playback itself.
        player.pause();
        paused = true;
        AnalyticsReporter.sessionPause(getApplicationContext());
        videoController.stopProgressUpdates();
        // Orientation tracking is switched off only for Live and OnLineDemand, mirroring the check
        // in onResume.
        if (getActivityType() == ActivityType.Live || getActivityType() == ActivityType.OnLineDemand) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsReporter.sessionResume(getApplicationContext());
        paused = false;
        if (getActivityType() == ActivityType.Live || getActivityType() == ActivityType.OnLineDemand) {
            if (orientationListener != null) {
                orientationListener.enable();
            }
        }
        XGPushManager.onActivityStarted(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player is released only if it exists. Both receivers registered in onCreate are
            // removed here.
            player.release();
        }
        localBroadcastManager.unregisterReceiver(exitReceiver);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleMediaKey is consulted only when the superclass did not consume the key.
        return super.onKeyDown(keyCode, event) || player.handleMediaKey(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code reaches Tencent's handler, and it is passed no listener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleNetworkChange() {
        // Example cases: mobile data only gives the mobile prompt. Wifi with networkWasDown set
        // shows nothing and clears the flag. Any later wifi change shows the wifi prompt. No
        // network calls showNoNetwork.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            if (!CommonUtils.isWifiConnected(getApplicationContext())) {
                showMobileDataPrompt();
            } else if (networkWasDown) {
                // wifi was already connected at startup: skip this prompt once
                networkWasDown = false;
            } else {
                showWifiPrompt();
            }
        } else {
            showNoNetwork();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a showing guide; only a later press leaves the screen.
        if (videoController.isGuideShowing()) {
            videoController.dismissGuide();
        } else {
            // When finishing was set or a push result exists, Back opens HomeActivity and finishes
            // this screen instead of returning to the previous one.
            if (finishing || pushResult != null) {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void onVideoNotFound() {
        ToastHelper.show(getApplicationContext(), getString(R.string.video_no_exist), Toast.LENGTH_SHORT);
        Intent intent = new Intent(this, HomeActivity.class);
        // After a short toast, HomeActivity is started with both clear flags and this screen
        // finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public ViewerProfile buildViewerConfig() {
        // Viewer category and name come from stored preferences, each defaulting to "LiteVr", and
        // together select a model from VrDeviceRegistry.
        String category = CommonUtils.getStringPref(this.getApplicationContext(), "vrViewerCategory", "LiteVr");
        String name = CommonUtils.getStringPref(this.getApplicationContext(), "vrViewerName", "LiteVr");
        VrDeviceModels.VrDeviceModel vr = VrDeviceRegistry.getType(category, name);

        String vendor = vr.getManufacturer();
        String model = vr.getModel();
        float screenSize = vr.getPanelWidth();
        int type = vr.getDistortionType();
        float hSep = vr.getLensSeparation();
        float vOffset = vr.getLensOffset();
        float fovL = vr.getFovLeft();
        float fovR = vr.getFovRight();
        float fovB = vr.getFovBottom();
        float fovT = vr.getFovTop();
        float k1 = vr.getDistortionK1();
        float k2 = vr.getDistortionK2();

        // Values reach ViewerProfile in constructor order: vendor, model, panel width, distortion
        // type, lens separation, lens offset, the four field-of-view edges (left, right, bottom,
        // top) and the two distortion coefficients.
        return new ViewerProfile(vendor, model, screenSize, type, hSep, vOffset, fovL, fovR, fovB, fovT, k1, k2);
    }


    /**
     * Lets callers make Back return to HomeActivity.
     */
    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

}
