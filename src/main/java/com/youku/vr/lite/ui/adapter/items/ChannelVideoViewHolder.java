/*
 * Displays one video row in a category video list and routes its taps. The constructor finds the
 * child views and registers itself as click listener on the row container and the menu icon.
 * bindContent fills title, thumbnail, duration, publish time and play count from a Video. onClick
 * sends a menu tap to startDownload and a row tap to playVideo, which hands the video to the Share
 * service. setSelected sends a favorite request through RequestClient and reports its outcome in
 * an alert dialog. onDownloadStart opens a ShareDialog for the bound video.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChannelVideoViewHolder extends ItemViewHolder implements View.OnClickListener {

    RelativeLayout channelVideoContainer;
    TextView nameView;
    TextView publishView;
    TextView playCountView;
    SimpleDraweeView thumbView;
    ImageView menuButton;
    TextView durationView;
    /**
     * Holds the Video from the last bindContent call and is what getContent returns; it stays null
     * until the first bind.
     */
    private Video video;

    Activity activity;

    @Override
    public BaseContent getContent() {
        return video;
    }

    @Override
    public void onClick(View v) {
        // Only the menu icon and the row container are registered with this listener, so any id
        // other than the menu icon is a row tap.
        if(v.getId() == R.id.ic_menu) {
            startDownload();
        }
        else {
            playVideo();
        }
    }

    /**
     * The activity must be a CategoryVideoListActivity, because its category id is passed to
     * shareContent; any other Activity fails the cast.
     */
    private void playVideo() {
        if (activity == null) {
            return;
        }
        Share share = ServiceLocator.getService(Share.class);
        share.shareContent(activity, video.getVideoID(), ((CategoryVideoListActivity)activity).getCategory().getId(), 1, playSource, "click", null, HomeActivity.currentTabName);
    }

    public ChannelVideoViewHolder(Activity activity, View itemView, int downloadType, String playSource) {
        super(activity, itemView, downloadType, playSource);
        this.activity = activity;
        channelVideoContainer = (RelativeLayout)itemView.findViewById(R.id.channel_video_container);
        nameView = (TextView)itemView.findViewById(R.id.video_name);
        publishView = (TextView)itemView.findViewById(R.id.video_publish);
        playCountView = (TextView)itemView.findViewById(R.id.video_playtime);
        thumbView = (SimpleDraweeView)itemView.findViewById(R.id.video_img);
        menuButton = (ImageView)itemView.findViewById(R.id.ic_menu);
        durationView = (TextView)itemView.findViewById(R.id.video_duration);
        menuButton.setOnClickListener(this);
        channelVideoContainer.setOnClickListener(this);
    }

    /**
     * The content must be a Video, because it is cast without a check; the
     * bindContent(VisibilityItem) overload filters for that type before calling here.
     */
    public void bindContent(BaseContent bc) {
        Context context = itemView.getContext();
        if (bc == null || context == null) {
            return;
        }
        this.video = (Video)bc;
        nameView.setText(video.getVideoTitle());

        publishView.setText(video.getPublished());
        // A null or empty thumb URL falls back to the bundled default thumbnail, so a recycled row
        // never keeps the previous row's image.
        String imgUrl = null;
        if(video.getVideoThumb() != null && !CommonUtils.isStringEmpty(video.getVideoThumb())) {
            imgUrl = video.getVideoThumb();
        }
        if(imgUrl == null) {
            thumbView.setImageResource(R.mipmap.default_thumb);
        }
        else {
            FrescoImageLoader.getInstance(context).showImage(imgUrl, thumbView);
        }

        // Seconds become [hh:]mm:ss with each part zero-padded; the hour part is shown only when
        // it is non-zero. For 3725 seconds, min = 62, ses = 5, h = 1 and min becomes 2, giving
        // "01:02:05"; 125 seconds gives "02:05".
        long second = (long) video.getDuration();
        int min = (int)second / 60;//分钟
        int ses = (int)second % 60;//秒
        int h =  min / 60;
        min = min - h * 60;
        if(h > 0) {
            String duration = (h < 10 ? "0" + h : "" + h) + ":"
                    + (min < 10 ? "0" + min : "" + min) + ":" + (ses < 10 ? "0" + ses : "" + ses);
            durationView.setText(duration);
        }
        else {
            String duration = (min < 10 ? "0" + min : "" + min)
                    + ":" + (ses < 10 ? "0" + ses : "" + ses);
            durationView.setText(duration);
        }
        // The publish text set above is replaced by a relative time only when the string parses as
        // "yyyy-MM-dd HH:mm:ss" and gives a positive epoch time; on a parse error the raw string
        // stays on screen.
        String published = video.getPublished();
        if (published != null || !CommonUtils.isStringEmpty(published)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = df.parse(published);
                long now = d.getTime();
                if (now > 0) {
                    String timeStr = CommonUtils.formatTimeAgo(Youku.getInstance(), now);
                    publishView.setText(timeStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The leading " | " separates the count from the publish text shown next to it.
        playCountView.setText(" | " + CommonUtils.formatCount(Youku.getInstance(), video.getPlayCount(), context.getString(R.string.views)));
    }

    @Override
    public void onRecycled() {

    }
    /**
     * Nothing is requested once the activity reference returns null.
     */
    @Override
    public void setSelected(boolean selected) {
        final Context context = activityRef.get();
        if (context == null) {
            return;
        }
        RequestClient client = ServiceLocator.getService(RequestClient.class);
        // the favorite request type follows the item's download type
        int dataType = 3;
        if (downloadType == 1) {
            dataType = 1;
        }
        // The result dialog reads video.isFavorite() when the callback runs, so its message
        // reflects the flag as it stands at that moment; errors show the server message as given.
        client.fetch(selected, context, video.getVideoID(), dataType, new RequestClient.RequestListener() {
            @Override
            public void onResult(boolean hasUpdated, boolean showResult) {
                if (showResult) {
                    if (video.isFavorite()) {
                        new BehaviorReportInteractor(context, null).reportBehavior(video, "like", null);
                        CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_ok), true);
                    } else {
                        CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_cancel), true);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                CommonUtils.showAlertDialog(context, "", message, true);
            }
        });
    }
    /**
     * The dialog is shown only while the activity reference still returns an activity.
     */
    @Override
    public void onDownloadStart() {
        final Activity activity = activityRef.get();
        if(activity != null) {
            ShareDialog dialog = new ShareDialog(0, video, new Downloader.DownloadListener() {
                @Override
                public void onComplete(int requestCode, Object object) {

                }

                @Override
                public void onFailed(int errorCode, Object object) {

                }
            });
            dialog.share(activity);
        }
    }

    /**
     * Contents that are not a Video, or are null, are ignored, so the view keeps whatever it
     * showed before.
     */
    @Override
    public void bindContent(VisibilityItem item) {
        BaseContent bc = item.getContent();
        if (bc != null && bc instanceof Video) {
            bindContent(bc);
        }
    }
}
