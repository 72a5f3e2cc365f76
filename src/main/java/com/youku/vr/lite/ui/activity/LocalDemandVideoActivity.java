/*
 * Plays local video files in a VR-capable player, either a downloaded video passed in a bundle or
 * a file or content URI with an optional playlist of further paths. initPlayback fills video,
 * videoPath and videoUrls from the intent; onCreate applies the stored view type, and loadVideo
 * hands videoUrls to startPlaylist, whose registerReceivers opens and plays the next URL.
 * Continuous play goes through playNextInPlaylist, which sets nextVideoPending and looks up the
 * next title in the background; that task posts message 1 after 3000 ms, and the handler then
 * reloads. The "localVrType" preference is shared by view-type switching, initVideoView and the
 * next-video hint.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.youku.vr.VideoFormat;
import com.youku.vr.VideoView;
import com.youku.vr.ViewerProfile;
import com.youku.vr.player.MediaPlayer;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.localvideo.LocalVideoUtils;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.interactor.PlayFailedInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.player.VrVideoController;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.widget.LocalVideoVrSwitchView;

public class LocalDemandVideoActivity extends BaseVideoActivity implements LocalVideoVrSwitchView.ModelSwitchListener{

    /**
     * Path of the current video: built from the download dir for bundle launches, taken from the
     * intent URI, or the current playlist entry during continuous play.
     */
    private String videoPath = null;

    /**
     * Current video model, replaced by a fresh Video for URI launches and for each next playlist
     * entry; many methods dereference it without a null check.
     */
    private Video video = null;

    /**
     * Paths from the "playlist" intent extra, filled only on URI launches; the array may be null
     * and entries may be null.
     */
    private String[] playlist;

    /**
     * Index of the playlist entry being played; playNextInPlaylist pre-increments it, so entry 0
     * is never chosen there.
     */
    private int playlistIndex = 0;

    /**
     * Set in onPause when a pending message 1 was cancelled, so onResume knows to post it again.
     */
    private boolean resumeHintPending;

    /**
     * Start position from the "seek" extra; it applies to the first video and is reset to 0 before
     * each next one.
     */
    int seekPosition = 0;//进度

    /**
     * True while switching to the next playlist entry: registerReceivers then refreshes the title
     * instead of seeking, and message 1 reloads the video. The handler clears it after the reload.
     */
    private boolean nextVideoPending = false;

    /**
     * URLs handed to startPlaylist; every assignment shown here is a one-element array holding
     * videoPath.
     */
    private String[] videoUrls;//uri

    /**
     * Next position in videoUrls; registerReceivers reads it and then increments it, so each call
     * plays at most one element.
     */
    private int playIndex; //用于连续播放播放数组的索引

    /**
     * Handles the player controls' back, favorite, share, seek and play events.
     */
    private VrVideoController.ActivityListener controllerListener = new VrVideoController.ActivityListener() {
        @Override
        public void onBack() {
            onBackPressed();
        }

        @Override
        public void onFavorite() {

            // When not logged in, the account state is queried and this method is re-entered from
            // the callback, ignoring the reported value, so the login check decides again.
            if (!PlayerPrefs.isLoggedIn(getApplicationContext())) {
                final Account.ToggleCallback toggleCallback = new Account.ToggleCallback() {
                    @Override
                    public void onResult(final boolean isLoggin) {
                        onFavorite();
                    }
                };
                ServiceLocator.getService(Account.class).queryState(getApplicationContext(), toggleCallback);
            } else {
                // The button is toggled before the request goes out; onError restores it from the
                // model, and the model's flag changes only in onResult when its isFavorite
                // argument is true.
                videoController.setFavorite(!video.isFavorite());
                ServiceLocator.getService(RequestClient.class).fetch(video.isFavorite(), LocalDemandVideoActivity.this, video.getVideoID(), 2, new RequestClient.RequestListener() {
                    @Override
                    public void onResult(boolean isError, boolean isFavorite) {
                        if (isFavorite) {
                            sendVideoChangedBroadcast(false);
                            // Flipping the model first makes the extras and message below describe
                            // the new state: from false it becomes true, the broadcast carries
                            // favorite=true, and a "like" behavior is reported.
                            video.setIsFavorite(video.isFavorite() ? false : true);
                            if (localBroadcastManager != null) {
                                Intent intent = new Intent();
                                intent.setAction("com.youku.vr.lite.favoriteChanged");
                                intent.putExtra("vid", video.getVideoID());
                                intent.putExtra("favorite", video.isFavorite());
                                localBroadcastManager.sendBroadcast(intent);
                            }
                            if (video.isFavorite()) {
                                BehaviorReportInteractor reportInteractor = new BehaviorReportInteractor(getApplicationContext(), null);
                                reportInteractor.reportBehavior(video, "like", null);
                                CommonUtils.showAlertDialog(getApplication(), "", getResources().getString(R.string.favorite_ok), true);
                            } else {
                                CommonUtils.showAlertDialog(getApplication(), "", getResources().getString(R.string.favorite_cancel), true);
                            }
                        }
                    }
                    @Override
                    public void onError(int code, String message) {
                        // The model was not changed, so its flag puts the button back to its state
                        // before the toggle.
                        videoController.setFavorite(video.isFavorite());
                        CommonUtils.showAlertDialog(getApplicationContext(), "", message, true);
                    }

                });
            }
        }

        @Override
        public void onShare() {
            showShareDialog();
        }

        @Override
        public void onVrModeChanged(boolean vrMode) {

        }

        @Override
        public void onSeekStart() {
            // Seeking keeps every control area visible and cancels a pending message 1, which
            // would otherwise hide the controls or start the next video.
            if(videoController != null ){
                videoController.hideNextVideo();
                videoController.showBottomArea();
                videoController.showButtonParent();
                videoController.showTopArea();
            }
            if(handler != null){
                handler.removeMessages(1);
            }
        }

        @Override
        public void onPlayRequested() {
            // Clears the black background set in initControllers so the video shows through.
            if(playerContainer != null){
                playerContainer.setBackgroundColor(0);
            }
            if(videoController != null){
                videoController.setBackgroundColor(0);
                videoController.hideNextVideo();
            }
        }

        @Override
        public void onControlsShown() {

        }
    };

    /**
     * Message 1 is posted with a 3000 ms delay to end the next-video hint: it hides controls and
     * hint, and if a next video is pending, starts it from the beginning.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1 :
                    if (videoController != null) {
                        videoController.setBackgroundColor(0);
                        videoController.showButtonParent();
                        videoController.hideControls();
                        videoController.hideNextVideo();
                    }
                    if (nextVideoPending) {
                        // onPlaybackPrepared may run after nextVideoPending is cleared below, so
                        // this zero is what keeps the new video from jumping to the old position.
                        seekPosition = 0;
                        reloadVideo();
                        // Cleared only after the reload, so registerReceivers still sees the flag
                        // and refreshes the title instead of seeking.
                        nextVideoPending = false;
                    }
                    break;
                default :
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, meaning play from the beginning.
        seekPosition =  getIntent().getIntExtra("seek",0);
        if (videoController != null) {
            videoController.setActivityListener(controllerListener);
            // Without "canshare", favorite and share are disabled; with it, video must already be
            // set here because its favorite flag is read.
            if(getIntent().getBooleanExtra("canshare",false) == false){
                videoController.disableFavorite();
                videoController.disableShare();
            }else{
                videoController.setFavorite(video.isFavorite());
            }
            // The cardboard view is hidden; view modes are switched through the inflated switch
            // view, which reports back via onModelSwitched.
            videoController.getCardboardView().setVisibility(View.GONE);
            //3d,2d,vr平面，vr全景切换
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View lvsView = inflater.inflate(R.layout.local_video_vrswitch, null);
            ((LocalVideoVrSwitchView)lvsView).setModelSwitchLister(this);
            ((LocalVideoVrSwitchView)lvsView).setVrVideoController(videoController);//用于隐藏控制栏
            videoController.addView(lvsView);
        }
        // setupPlayer dereferences videoController and videoView, so both must be set by the time
        // super.onCreate returns; loadVideo only logs when video is null.
        setupPlayer();
        loadVideo();
    }

    private void setupPlayer(){
        // The controller is told not to set VR mode itself; the stored view type decides it
        // through applyViewType.
        videoController.setShouldSetVrMode(false);
        applyViewType(CommonUtils.getIntPref(getApplicationContext(), "localVrType", "LiteVr"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.stopProgressUpdates();
        }
        // If message 1 was still waiting, it is cancelled and reposted with a fresh 3000 ms delay
        // in onResume, so the next video does not start while paused.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            resumeHintPending = true;
        }else {
            resumeHintPending = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoController != null) {
            // Restarts the progress updates stopped in onPause.
            videoController.showControlsFor(0);
            videoController.startProgressUpdates();
        }
        if(handler != null && resumeHintPending){
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the accumulated play time as the activity ends.
        handleNetworkChange();
    }

    private void handleNetworkChange() {
        // The "isVr" preference chooses which play-time report gets the controller's total; the
        // total is then reset so the next video counts from zero.
        boolean isVR = CommonUtils.getBooleanPref(LocalDemandVideoActivity.this, "isVr", "LiteVr");
        if (videoController != null) {
            if(isVR) {
                AnalyticsReporter.localVrVideoPlayTime(getApplicationContext(), videoController.getPlayTotalTime());//本地VR视频播放时间统计
            } else {
                AnalyticsReporter.localStandardVideoPlayTime(getApplicationContext(), videoController.getPlayTotalTime());//本地2D视频播放时间统计
            }
            videoController.resetPlayTotalTime();
        }
    }

    public void startPlaylist(String[] playlist) {
        // Starts over at the first URL; registerReceivers plays it before the controller guide is
        // initialised.
        playIndex = 0;
        videoUrls = playlist;
        registerReceivers();
        videoController.initGuide();
    }

    private void updateTitle(){
        if(videoController != null){
            videoController.setTitle(video.getVideoTitle());
        }
    }

    public void registerReceivers() {
        // Plays the URL at playIndex and advances. On first launch with seekPosition 5000 the
        // player seeks to 5000; during continuous play only the title is refreshed. A null entry
        // is skipped silently; when videoUrls is null or used up and the player is playing, the
        // renderer is reset and the buttons hidden.
        if(videoUrls != null && playIndex < videoUrls.length){
            String temp = videoUrls[playIndex++];
            if(temp != null){
                player.setVideoUri(Uri.parse(temp));
                player.openAndPlay();
                if(nextVideoPending) {//用于连续播放中
                    updateTitle();
                }else {
                    if (seekPosition != 0)
                        player.seekTo(seekPosition);
                }
            }
        }else if (player.isPlaying()) {
            videoView.resetRenderer();
            if(videoController != null)
                videoController.hideButtonParent();
        }
    }
	
    private void reloadVideo() {
        // Used by the handler to start the pending next video; nothing happens without a model.
        if (video != null) {
            loadVideo();
        }
    }

    private void loadVideo() {
        if (video == null) {
            Logger.error("mVideo is null");
            return;
        }
        // videoUrls is null when no path was found, in which case registerReceivers opens nothing.
        startPlaylist(videoUrls);
    }


    /**
     * 用于收藏本地视频
     */
    public void sendVideoChangedBroadcast(boolean changedByPlay) {
        // Local broadcast naming the video and whether playback or a favorite change caused it;
        // the favorite path passes false.
        Intent intent = new Intent("com.youku.vr.lite.videoChanged");
        intent.putExtra("changed_by", changedByPlay ? "play" : "favorite");
        intent.putExtra("videoId", video.getVideoID());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(2, video, new Downloader.DownloadListener() {
            @Override
            public void onComplete(int index, Object message) {
                // Index 0 is reported via playerQqShare, 1 via vodPlayerShareWeixin and 2 via
                // vodPlayerShareCircle.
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
                }
                // The "share" behavior with the channel index is reported on success and failure
                // alike.
                BehaviorReportInteractor reportInteractor = new BehaviorReportInteractor(getApplicationContext(), null);
                reportInteractor.reportBehavior(video, "share", index);
            }

            @Override
            public void onFailed(int index, Object message) {
                switch (index) {
                    case 0:
                        // Only index 0 casts message to UiError and shows its text; indices 1 and
                        // 2 only report the behavior below.
                        UiError mUiError = (UiError)message;
                        Toast.makeText(getApplicationContext(), mUiError.errorMessage , Toast.LENGTH_LONG).show();
                        AnalyticsReporter.playerQqShare(getApplicationContext(), false);
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
                BehaviorReportInteractor reportInteractor = new BehaviorReportInteractor(getApplicationContext(), null);
                reportInteractor.reportBehavior(video, "share", index);
            }
        });
        shareDialog.share(this);

    }

    /**
     * 根据viewer种类和视频的播放格式决定videoView的显示
     * @param vType viewType
     */
    private void applyViewType(int vType) {
        // Reuses the view's current format when there is one, so fields not set here keep their
        // values.
        VideoFormat format = videoView.getVideoFormat();
        if(format == null) format = new VideoFormat();

        // Each case fixes layout mode, stereo mode and the VR flag; a vType outside 0..4 leaves
        // the format as it was but still reapplies it.
        switch (vType){
            case 0: //mono 2d
                format.setLayoutMode(1);
                format.setStereoMode(1);
                videoView.setVRModeEnabled(false);
                break;
            case 1: //mono vr_plane
                format.setLayoutMode(1);
                format.setStereoMode(1);
                videoView.setVRModeEnabled(true);
                break;
            case 2: //stereo 3d
                format.setLayoutMode(1);
                format.setStereoMode(2);
                videoView.setVRModeEnabled(true);
                break;
            case 3: //vr plane
                format.setLayoutMode(1);
                format.setStereoMode(3);
                videoView.setVRModeEnabled(true);
                break;
            case 4: //vr panorama
                format.setLayoutMode(2);
                format.setStereoMode(3);
                videoView.setVRModeEnabled(true);
                break;
        }
        videoView.setVideoFormat(format);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.LocalDemand;
    }

    @Override
    public void initPlayback() {
        // A null or empty "fromTab" extra falls back to "Others".
        videoId = getIntent().getStringExtra("playSource");
        videoCategory = getIntent().getStringExtra("fromTab");
        //校正
        if (videoCategory == null || videoCategory.isEmpty()){
            videoCategory = "Others";
        }
        // Bundle launch: the model comes from the bundle, the path is built from the download dir
        // and title, and the method returns early, skipping playlist and title lookup.
        Bundle bundle = getIntent().getBundleExtra("bundle");//用于播放manager启动
        if(bundle != null){
            video = (Video) bundle.get("video");
            if(video != null){
                videoPath = buildLocalPath(getApplicationContext(), video);
                if (videoPath != null) {
                    videoUrls = new String[] {videoPath};
                }

                if(videoPath == null) {
                    ToastHelper.show(getApplicationContext(), getString(R.string.local_video_play_err), Toast.LENGTH_LONG);
                }
                return;
            }
        }

        // URI launch: a new model is created and the intent data URI, as a string, becomes the
        // path.
        video = new Video();

        Uri uri = getIntent().getData();
        if (uri != null) {
            videoPath = uri.toString();
        }
        String tempfileName = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        // The duration extra is divided by 1000 for the report: 90500 is sent as "90.5".
        double duration = getIntent().getDoubleExtra("duration", 0);
        if(tempfileName != null){
            AnalyticsReporter.localVideoPlay(
                    getApplicationContext(),
                    String.valueOf(duration / 1000.0),
                    tempfileName);
        }

        playlist = getIntent().getStringArrayExtra("playlist");
        // May be null when no title extra was given; the background lookup in resolveVideoTitle
        // then fills the title later.
        video.videoTitle = resolveVideoTitle(tempfileName, uri);

        if (videoPath != null){
            videoUrls = new String[] {videoPath};
        }

        // No data URI means nothing to play, so only the error toast is shown.
        if(videoPath == null) {
            ToastHelper.show(getApplicationContext(), getString(R.string.local_video_play_err), Toast.LENGTH_LONG);
        }
    }

    /**
     * 获取视频播放的localpath
     */
    public String buildLocalPath(Context cxt, Video video) {
        // Joins the download dir and the title, e.g. "/sdcard/dl" and "clip.mp4" give
        // "/sdcard/dl/clip.mp4"; on an exception the stack trace is printed and whatever was
        // appended is returned.
        StringBuffer localPath = new StringBuffer();
        try {
            localPath.append(CommonUtils.getDownloadDir(cxt).getPath() + "/" + video.getVideoTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localPath.toString();
    }
    /**
     * 获取视频文件名称
     */
    private String resolveVideoTitle(String fileName, final Uri videoUri){
        // Strips only the last extension and only when the dot is not first: "trip.v2.mp4" becomes
        // "trip.v2", while ".mp4" stays unchanged.
        if (fileName != null) {
            int suffix = fileName.lastIndexOf(".");
            if(suffix > 0)
                fileName = fileName.substring(0, suffix);
        }
        // if title is null , query the content provider
        if(fileName == null){
            // With no name, the title is looked up off the main thread and this method returns
            // null; onPostExecute stores the result in the model.
            new AsyncTask<Void, Void, String>(){
                double duration = 0;
                @Override
                protected String doInBackground(Void... v) {
                    String title = null;

                    if (videoUri != null) {
                        String scheme = videoUri.getScheme();
                        // file URIs read media metadata; content URIs try the display name, then
                        // the data column; any scheme falls back to a title taken from the URI
                        // itself. duration stays 0 when no branch sets it.
                        if ("file".equals(scheme)) {
                            title = LocalVideoUtils.getTitleFromMediaData(LocalDemandVideoActivity.this, videoUri);
                            duration = LocalVideoUtils.getDurationFromMediaData(getApplicationContext(), videoUri);
                        } else if ("content".equals(scheme)) {
                            title = LocalVideoUtils.getTitleFromDisplayName(LocalDemandVideoActivity.this, videoUri);
                            duration = LocalVideoUtils.getDurationFromDisplayName(getApplicationContext(), videoUri);
                            if (title == null) {
                                title = LocalVideoUtils.getTitleFromData(LocalDemandVideoActivity.this, videoUri);
                            }
                        }
                        if (title == null)
                            title = LocalVideoUtils.getTitleFromUri(videoUri);
                    }
                    return title;
                }

                @Override
                protected void onPostExecute(String title) {
                    // On the continuous-play path this step moves the flow on: it shows the hint,
                    // points videoUrls at the new videoPath and posts message 1 after 3000 ms,
                    // whose handler reloads the video.
                    if (video != null) {
                        video.videoTitle = title;
                        if (videoController != null){
                            videoController.setTitle(video.getVideoTitle());
                            if(nextVideoPending) {
                                showVideoHint(getString(R.string.next_video_hint_top), title);
                                if (videoPath != null){
                                    videoUrls = new String[] {videoPath};
                                }
                                handler.sendEmptyMessageDelayed(1, 3000);
                            }
                        }

                        // Both reports send the duration in seconds, as with the intent extra in
                        // initPlayback.
                        AnalyticsReporter.localVideoPlay(getApplicationContext(), String.valueOf(duration / 1000.0), video.videoTitle);//本地视频播放统计
                        AnalyticsReporter.localPlayFromThirdParty(getApplicationContext(), String.valueOf(duration / 1000.0), video.videoTitle);//使用第三方播放器打开视频统计
                    }
                    super.onPostExecute(title);
                }
            }.execute();
        }

        return fileName;
    }

    private void showVideoHint(String description, String title){
        // In panorama mode the next-video hint stays hidden; otherwise it is shown. The control
        // buttons are hidden in both cases.
        if(CommonUtils.getIntPref(getApplicationContext(), "localVrType", "LiteVr") == LocalVideoVrSwitchView.VideoView_Type.Panorama.ordinal()) {
            videoController.setNextVideoVisible(false);
        } else {
            videoController.setNextVideoVisible(true);
        }
        videoController.setTitle(video.videoTitle);
        videoController.setNextVideoHints(description, title);
        videoController.hideButtonParent();
    }

    @Override
    public void initControllers() {
        if (videoController != null) {
            // The opaque black background covers the view until onPlayRequested clears it; then
            // the playlist advances.
            videoController.setBackgroundColor(0xff000000);
            videoController.fadeInControls(0, true);
            videoController.updateProgress();
        }
        playNextInPlaylist();
    }

    /**
     * 播放播放列表中的下一个
     */
    private void playNextInPlaylist() {
        // A view for the "playSource" id is reported first when it is non-empty.
        if (!TextUtils.isEmpty(videoId)) {
            AnalyticsReporter.vodVV(LocalDemandVideoActivity.this, videoId, null, videoCategory);
        }
        // Advances only if an entry remains after playlistIndex: with length 3 and index 1, index
        // becomes 2; at index 2 the end hint is shown instead.
        if(playlist != null && playlist.length >= 0 && playlistIndex < playlist.length - 1){
            videoPath = playlist[++playlistIndex];
            if(videoPath == null){
                showVideoHint(getString(R.string.local_video_play_err) , null);
                return;
            }
            // The finished video's play time is reported before switching to the next one.
            handleNetworkChange();
            nextVideoPending = true;
            video = new Video();
            // A null file name forces the background title lookup, whose completion starts the
            // next video.
            video.videoTitle = resolveVideoTitle(null,Uri.parse(videoPath));
        }else {
            showVideoHint(getString(R.string.local_video_play_next_end_top) + "\n" + getString(R.string.local_video_play_next_end_bottom) , null);
            videoController.hideButtonParent();
        }
    }

    @Override
    public boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (videoController != null) {
            // The failure report joins what and extra with a space, e.g. what 1 and extra 5 give
            // "1 5"; the method always returns false.
            videoController.hideLoading();
        }
        ToastHelper.show(getApplicationContext(), getString(R.string.local_video_play_err), Toast.LENGTH_LONG);
        PlayFailedInteractor interactor = new PlayFailedInteractor(this, new ResponseCallback() {
            @Override
            public void onResponse(Object jsonObject) {

            }

            @Override
            public void onErrorResponse(int code, String message) {

            }
        });
        interactor.reportPlayFailed(video.getVideoID(), "", "1",  what + " " + extra, videoId, video.getVideoTitle());
        return false;
    }

    @Override
    public void onPlaybackPrepared() {
        // Seeks to the start position for the first video only; during continuous play
        // seekPosition is already 0.
        if (seekPosition != 0 && !nextVideoPending)
            player.seekTo(seekPosition);
    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void showWifiPrompt() {

    }

    @Override
    public void showMobileDataPrompt() {

    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void onOrientationAllowed(boolean allowed) {
        // Reports the orientation change with the fixed value 2 and the allowed flag.
        AnalyticsReporter.zoomToView(getApplicationContext(), 2, allowed);
    }

    @Override
    public void onModelSwitched(int vType) {
        // The switch view's choice is applied to the video view immediately.
        applyViewType(vType);
    }

    @Override
    public void initVideoView() {
        VideoFormat format = new VideoFormat();
        // Bundle launches take the format from the model and save its dimension type as the new
        // "localVrType", which setupPlayer and showVideoHint read later; otherwise the stored type
        // becomes the stereo mode.
        int vType = CommonUtils.getIntPref(getApplicationContext(), "localVrType", "LiteVr");

        if(null != getIntent().getBundleExtra("bundle") && video != null){//根据本地视频格式指定
            format.setQualityLevel(video.getEncodingType()); // 画质
            format.setProjectionType(video.getTranscodingType());//全景,魚眼
            format.setLayoutMode(video.getRotateType());//旋转
            format.setStereoMode(video.getDimensionType());
            CommonUtils.saveInt(getApplicationContext(), "localVrType", video.getDimensionType(), "LiteVr");
        }else{
            format.setStereoMode(vType);
        }

        ViewerProfile viewerProfile = buildViewerConfig();
        // The view is created with this format; applyViewType later modifies it in place.
        videoView = new VideoView(this, format, viewerProfile);
    }

    public void initViews() {
        // Requires video to be set, as initPlayback does on both launch paths.
        videoController.setTitle(video.getVideoTitle());
    }
}
