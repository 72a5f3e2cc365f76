/*
 * Holds the cinema detail screen's state and actions. handleIntent reads a video id and the launch
 * extras, takes the video from VideoCache or fetches it by id, and pushes it to the
 * CinemaListener. Clicks forwarded by the screen are dispatched by view id to play, share,
 * favorite, download or intro handling. Toasts, analytics and activity starts use the application
 * context, so started activities need NEW_TASK. The activity itself is held only weakly, for calls
 * that need one. The video field stays null until loading finishes; play, onFavoriteClick and
 * openIntro read it without a null check.
 */
package com.youku.vr.lite.ui.detail.cinema.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.interactor.VideoByVidInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.detail.BaseVideoActivity;
import com.youku.vr.lite.ui.detail.cinema.callback.CinemaListener;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.intro.IntroduceActivity;

import java.lang.ref.WeakReference;

public class CinemaDetailPresenter implements BaseVideoActivity.DetailActionListener {

    private Video video;
    private Context context;
    private CinemaListener view;
    /**
     * Set by the screen's showIntro; true only when the intro was truncated, and it gates
     * openIntro.
     */
    private boolean introExpanded;
    /**
     * playSource, categoryId and fromTab are Intent extras, null when absent, and are passed to
     * sharing and analytics.
     */
    private String playSource;
    private String categoryId;
    private String fromTab;


    /**
     * Weak, so the presenter does not keep a finished activity alive; get() can return null.
     */
    WeakReference<Activity> activityRef;

    public CinemaDetailPresenter(Activity activity, CinemaListener cinemaListener) {
        this.context = activity.getApplicationContext();
        this.view = cinemaListener;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Passes the video id, category and play source to the Share service's shareWithOptions with
     * the activity, which may be null. It then reports a video view and a switch to VR.
     */
    public void play() {
        ServiceLocator.getService(Share.class).shareWithOptions(activityRef.get(), false, categoryId,
                video.getVideoID(), null, 0, 0, playSource);
        AnalyticsReporter.vodVV(context, playSource, video.getVideoID(), fromTab);
        AnalyticsReporter.switchToVR(Youku.getInstance(), context.getString(R.string.page_cinema_detail_activity_title), "Movie");
    }

    @Override
    public void onFavoriteClick() {
        // When logged out, the account state is queried. The callback ignores isLoggedIn and
        // re-enters this method, which checks PlayerPrefs again.
        if (!PlayerPrefs.isLoggedIn(context)) {
            Account.ToggleCallback toggleCallback = new Account.ToggleCallback() {
                @Override
                public void onResult(boolean isLoggedIn) {
                    onFavoriteClick();
                }
            };
            ServiceLocator.getService(Account.class).queryState(context, toggleCallback);
        } else {
            // Flips the button to the opposite state before the request; the Video's own flag is
            // not changed in this class, and its current value goes to fetch.
            view.onFullscreenChanged(!video.isFavorite());
            ServiceLocator.getService(RequestClient.class).fetch(video.isFavorite(),
                    context, video.getVideoID(), 2, new RequestClient.RequestListener() {
                        @Override
                        public void onResult(boolean toCollected, boolean successful) {
                            if (successful) {
                                // Chooses the "liked" or "cancelled" message from
                                // video.isFavorite() as read when the result arrives; only a liked
                                // result is reported as a behavior and to analytics.
                                if (video.isFavorite()) {
                                    new BehaviorReportInteractor(context, null).reportBehavior(video, "like", null);

                                    CommonUtils.showAlertDialog(context, "", context.getString(R.string.favorite_ok), true);

                                    AnalyticsReporter.addToPlaylist(Youku.getInstance(),
                                            context.getString(R.string.page_cinema_detail_activity_title));
                                } else {
                                    CommonUtils.showAlertDialog(context, "", context.getString(R.string.favorite_cancel), true);
                                }
                            }
                        }

                        @Override
                        public void onError(int type, String error) {
                            // Restores the button from the unchanged favorite flag and shows the
                            // error text.
                            view.onFullscreenChanged(video.isFavorite());
                            CommonUtils.showAlertDialog(context, "", error, true);
                        }
                    });
        }

    }

    @Override
    public void onShareClick() {
        // Share clicks are ignored until a video has loaded.
        if (video != null) {
            share();
        }
    }

    @Override
    public void onDownloadClick() {
        // Downloading is not offered here; the click only shows a cannot-download tip.
        ToastHelper.show(context, context.getString(R.string.detail_activity_video_connot_download_tip), Toast.LENGTH_SHORT);
    }

    private void share() {
        if (activityRef.get() != null) {
            // Result types 0, 1 and 2 map to the QQ, Weixin and Circle analytics reports. Every
            // completion, matched or not, is also reported as a "share" behavior.
            ShareDialog dialog = new ShareDialog(2, video, new Downloader.DownloadListener() {
                @Override
                public void onComplete(int resultType, Object object) {
                    switch (resultType) {
                        case 0:
                            AnalyticsReporter.playerQqShare(context, true);
                            break;
                        case 1:
                            AnalyticsReporter.vodPlayerShareWeixin(context);
                            break;
                        case 2:
                            AnalyticsReporter.vodPlayerShareCircle(context);
                            break;
                        default:
                            break;
                    }
                    new BehaviorReportInteractor(context, null).reportBehavior(video, "share", resultType);
                }

                @Override
                public void onFailed(int resultType, Object object) {
                    switch (resultType) {
                        case 0:
                            // For type 0 the failure object is cast to UiError to show its
                            // message; other failure types are only reported as behavior.
                            UiError uiError = (UiError) object;
                            Toast.makeText(context, uiError.errorMessage, Toast.LENGTH_LONG).show();
                            AnalyticsReporter.playerQqShare(context, false);
                            break;
                        default:
                            break;
                    }
                    new BehaviorReportInteractor(context, null).reportBehavior(video, "share", resultType);
                }
            });
            dialog.share(activityRef.get());
        }
    }

    /**
     * Does nothing unless the intro was truncated; otherwise it opens IntroduceActivity with a
     * fixed title and the full intro.
     */
    public void openIntro() {
        if (introExpanded) {
            Intent intent = new Intent(context, IntroduceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", context.getString(R.string.cinema_detail_intro));
            intent.putExtra("intro", video.getIntro());
            context.startActivity(intent);
        }
    }

    /**
     * Without a "bundle" extra no video is loaded, but the three extras are still read.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                String videoId = bundle.getString("videoId");
                // The cache lookup can return null, and then loadVideo fetches by id.
                if (videoId != null && !TextUtils.isEmpty(videoId)) {
                    Video video = VideoCache.loadVideo(videoId);
                    this.video = video;
                }
                // Runs even when videoId is null or empty, and it runs before the extras below are
                // stored.
                loadVideo(videoId);
            }
            this.playSource = intent.getStringExtra("playSource");
            this.fromTab = intent.getStringExtra("fromTab");
            this.categoryId = intent.getStringExtra("categoryId");
        }
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.download_layout) {
            onDownloadClick();
        } else if (id == R.id.share_layout) {
            onShareClick();
        } else if (id == R.id.favorite_layout) {
            onFavoriteClick();
        } else if (id == R.id.cinema_play) {
            play();
        } else if (id == R.id.video_intro) {
            openIntro();
        }
    }

    /**
     * For example, {"A","B","C"} with "/" gives "A/B/C", and a single element gives that element
     * alone. A null or empty array gives null rather than "".
     */
    public String joinStrings(String[] array, String delim) {
        StringBuffer result = new StringBuffer();
        if (array == null) {
            return null;
        }
        int size = array.length;
        if (size <= 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                result.append(array[i] + delim);
            } else {
                result.append(array[i]);
            }
        }
        return result.toString();
    }

    /**
     * Shows the message only when it is non-empty, opens home on a cleared task, then asks the
     * screen to finish.
     */
    public void showErrorAndGoHome(String errMessage) {
        if (errMessage != null && !errMessage.isEmpty()) {
            ToastHelper.show(context, errMessage, Toast.LENGTH_SHORT);
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // 使用的是 Application Context，需要 NEW_TASK
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        view.onDismiss();
    }

    /**
     * A cached video is delivered at once, synchronously; otherwise the video is fetched and
     * delivered from the interactor's callback.
     */
    public void loadVideo(String videoId) {
        if (video != null) {
            view.onVideoSelected(video);
        } else {
            new VideoByVidInteractor(context, new ResponseCallback() {
                @Override
                public void onResponse(Object model) {
                    // The response model is cast to Video; a null model leads to the not-exist
                    // error and a return home.
                    handleVideo((Video) model);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    showErrorAndGoHome(context.getString(R.string.video_no_exist));

                }


                public void handleVideo(Video model) {
                    if (model != null) {
                        video = model;
                        // Merges the locally downloaded info for the same id into the fetched
                        // video before showing it.
                        VideoInfo2 downloadedVideo = DownloadManager2.getInstance().getVideoInfo(video.getVideoID());
                        video.updateFrom(downloadedVideo);
                        view.onVideoSelected(video);
                    } else {
                        showErrorAndGoHome(context.getString(R.string.video_no_exist));
                    }
                }

            }).loadVideoByVid(videoId);
        }

    }

    /**
     * Called by the screen's showIntro each time an intro is shown.
     */
    public void setIntroExpanded(boolean introExpanded) {
        this.introExpanded = introExpanded;
    }
}
