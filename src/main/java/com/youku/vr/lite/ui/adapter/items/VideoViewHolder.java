/*
 * Shows one video in a list row and handles its taps and model updates. bind fills the title,
 * thumbnail, duration, relative publish time and play count, and stores the video and position
 * that the click handlers and listener callbacks read later. A tap on the menu icon opens an
 * InteractionDialog whose callbacks share the video, toggle its favorite through RequestClient or
 * start a download in LocalVideoActivity; any other tap starts playback through the Share service.
 * As a Video.OnVideoChangeListener, it reposts changes to the activity's UI thread, either
 * rebinding the row or updating the favorite flag.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interaction.InteractionDialog;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.ChannelDetailPageActivity;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Video.OnVideoChangeListener {
    TextView titleView;
    TextView dateView;
    TextView playCountView;
    SimpleDraweeView thumbView;
    TextView durationView;

    /**
     * These hold the last bound state. The menu, playback and change callbacks all return without
     * effect while activity is null.
     */
    Video video;
    Activity activity;
    int position;

    protected VideoViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position, final Video video) {
        final Context context = itemView.getContext();
        // A null video or context leaves the row showing whatever it was last bound to.
        if(video == null||context==null){
            return;
        }
        this.video = video;
        this.position = position;
        titleView.setText(video.getVideoTitle());
        dateView.setText(video.getPublished());

        // The thumbnail is chosen in this order: middle, then normal, then big. Only when all
        // three are empty is the bundled default image shown, and no network load is made.
        String picUrl = "";
        if (!CommonUtils.isStringEmpty(video.getVideoMiddleThumb())) {
            picUrl = video.getVideoMiddleThumb();
        } else if (!CommonUtils.isStringEmpty(video.getVideoThumb())) {
            picUrl = video.getVideoThumb();
        } else {
            picUrl = video.getVideoBigThumb();
        }
        if (CommonUtils.isStringEmpty(picUrl)) {
            thumbView.setImageResource(R.mipmap.default_thumb);
        } else {
            FrescoImageLoader.getInstance(context).showImage(picUrl,thumbView);
        }

        // The cast applies to getDuration() before the division, so totalSeconds holds whole
        // minutes. For 3725 seconds: totalSeconds 62, seconds 5, hours 1 and minutes 2, shown as
        // 01:02:05. For 125 seconds, hours is 0 and the text is 02:05.
        int totalSeconds = (int) video.getDuration() / 60;
        int seconds = (int) video.getDuration() % 60;
        int hours   = totalSeconds / 60;
        int minutes = totalSeconds - (hours * 60);
        if (hours > 0) {
            durationView.setText((hours < 10 ? "0" + hours : hours + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "") + ":"
                    + (seconds < 10 ? "0" + seconds : seconds + ""));
        } else {
            durationView.setText((minutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + ""));
        }

        // The raw published text set above is replaced by relative text only when it parses as
        // yyyy-MM-dd HH:mm:ss, in the default time zone, to a positive time. On a parse failure
        // the stack trace is printed and the raw text stays.
        String published = video.getPublished();
        if (published != null || !CommonUtils.isStringEmpty(published)) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sf.parse(published);
                long time = date.getTime();
                if(time > 0) {
                    String timeFormat = CommonUtils.formatTimeAgo(Youku.getInstance(), time);
                    dateView.setText(timeFormat);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The play count follows a " | " separator and is formatted by CommonUtils with the
        // localized views label.
        playCountView.setText(" | " + CommonUtils.formatCount(Youku.getInstance(), video.getPlayCount(),context.getString(R.string.views)));
    }

    @Override
    public void onClick(View v) {
        // Only the menu icon id opens the menu; any other view using this listener starts
        // playback.
        if (v.getId() == R.id.ic_menu) {
            showMoreMenu(v);
        } else {
            playChannelDetail(v);
        }
    }

    public void showMoreMenu(final View view) {
        final Context context = view.getContext();
        // The dialog needs the activity as its host, so without one the tap is ignored.
        if(context == null || activity == null) {
            return;
        }
        InteractionDialog.InteractionCallback callback = new InteractionDialog.InteractionCallback() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onShare() {
                showInfoDialog();
            }

            @Override
            public void onFavoriteChanged(boolean isChecked) {
                // The video field is read when this callback fires, so a rebind in between changes
                // which video is toggled.
                toggleFavorite(context, isChecked, video);
            }

            @Override
            public void onDownload(int fileSize) {
                // The download itself is handed to LocalVideoActivity through the downloadVideo,
                // position and fileSize extras. Analytics then records the size, whether Wi-Fi is
                // connected and whether the panorama flag is non-zero.
                Intent intent = new Intent(context, LocalVideoActivity.class);
                intent.putExtra("downloadVideo", video);
                intent.putExtra("position", position);
                intent.putExtra("fileSize", fileSize);
                context.startActivity(intent);
                boolean infoflag = CommonUtils.isWifiConnected(context);
                AnalyticsReporter.downloadContents(view.getContext(), fileSize, infoflag, video.getIsParanoma() != 0);
            }

            @Override
            public void onDismiss() {
            }
        };

        new InteractionDialog(activity, video, callback, 6, position).showDialog(activity);
    }

    /**
     * Opens a ShareDialog for the current video on the host activity; its download listener
     * ignores both completion and failure.
     */
    private void showInfoDialog() {
        new ShareDialog(0, video, new Downloader.DownloadListener() {
            @Override
            public void onComplete(int position, Object obj) {
            }

            @Override
            public void onFailed(int position, Object obj) {
            }
        }).share(activity);
    }

    /**
     * No request is sent unless there is a current user and the video has a non-empty id.
     * isChecked is passed straight to RequestClient.fetch together with the id.
     */
    public void toggleFavorite(final Context context, boolean isChecked, final Video video) {
        if (context == null) {
            return;
        }
        boolean isLogin = PlayerPrefs.getCurrentUser(context) != null;
        if (!isLogin || video == null || CommonUtils.isStringEmpty(video.getVideoID())) {
            return;
        }
        RequestClient client = ServiceLocator.getService(RequestClient.class);
        client.fetch(isChecked,context,video.getVideoID(), 1,new RequestClient.RequestListener() {
            // Only isAdd decides whether a message appears; when it is false nothing is shown,
            // whatever succ holds.
            @Override
            public void onResult(boolean succ, boolean isAdd) {
                // Reads the video passed in, so the message follows the item that was toggled
                // even if the holder was rebound meanwhile.
                if (isAdd) {
                    // The message depends on the video's favorite flag as read when the response
                    // arrives, and only the favorite case also sends a like behavior report.
                    if (video.isFavorite() ) {
                        new BehaviorReportInteractor(context, null).reportBehavior(video, "like", null);
                        CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_ok),true);
                    } else {
                        CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_cancel),true);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errText) {
                // The errText returned by the client is shown as is in an alert.
                CommonUtils.showAlertDialog(context, "", errText,true);
            }
        });

    }

    private void playChannelDetail(final View view) {
        if(video == null||activity==null){
            return;
        }
        // The play source defaults to the subscribe-detail string unless the host is a
        // ChannelDetailPageActivity, which supplies its own source.
        String defaultSource = activity.getString(R.string.play_error_subscribe_detail_page);
        String source = getPlaySource(defaultSource);
        Share share = ServiceLocator.getService(Share.class);
        // Playback starts through the Share service with the video id, the source, a click action
        // and the home screen's current tab name.
        share.shareContent(activity, video.getVideoID(), null, 1, source, "click", null, HomeActivity.currentTabName);
    }

    private String getPlaySource(String defaultSource){
        String source = "";
        if(activity != null && activity instanceof ChannelDetailPageActivity){
            source = ((ChannelDetailPageActivity) activity).getPlaySource();
        }else{
            source = defaultSource;
        }
        return source;
    }

    @Override
    public void onChange(final Video video) {
        // The change is reposted to the UI thread because bind touches views, and it is dropped
        // when there is no activity. Rebinding with the notified video also replaces the stored
        // video, at the stored position.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bind(position,video);
                }
            });
        }
    }

    @Override
    public void onFavoriteChange(final boolean isFav) {
        // Only the model's favorite flag changes; nothing in this row displays it.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFavorite(isFav);
                }
            });
        }
    }

    private void updateFavorite(boolean isFav) {
        if(video != null){
            video.setIsFavorite(isFav);
        }
    }
}
