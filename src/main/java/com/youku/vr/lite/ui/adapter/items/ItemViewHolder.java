/*
 * Base for list row holders: it keeps a weak activity reference, the list type, play source, row
 * position and an optional Selectable, while subclasses supply the content, binding, selection and
 * recycle handling. startDownload opens an InteractionDialog for the row's content and reacts to
 * its callbacks. These can start the local video screen for a download, update the selection mark,
 * or report the row as not interesting and ask the listener to remove it.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interaction.InteractionDialog;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.adapter.Selectable;

import java.lang.ref.WeakReference;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public WeakReference<Activity> activityRef;
    public int downloadType;
    public String playSource;
    /**
     * Row index set by the adapter when binding; it is sent with download intents and passed to
     * the listener when the row is dismissed.
     */
    public int position;
    InteractionDialog downloader;
    /**
     * May be null; without it a dismiss reports nothing and no row is removed.
     */
    Selectable listener = null;

    public ItemViewHolder(Activity activity, View view, int listType, String playSource) {
        this(activity, view, listType, playSource, null);
    }

    public ItemViewHolder(Activity activity, View view, int listType, String playSource, Selectable listener) {
        super(view);

        activityRef = new WeakReference<Activity>(activity);
        downloadType = listType;
        this.listener = listener;

        this.playSource = playSource;
    }

    abstract public void bindContent(VisibilityItem content);

    abstract public void setSelected(boolean selected);

    abstract public void onRecycled();

    /**
     * Returns without showing anything if the activity has been collected or getContent is null.
     */
    public void startDownload() {
        final Activity activity = activityRef.get();
        if (activity == null) return;

        final BaseContent video = getContent();
        if (video == null) return;

        downloader = new InteractionDialog(activity, video, new InteractionDialog.InteractionCallback() {
            @Override
            public void onShare() {
                onDownloadStart();
            }

            @Override
            public void onDownload(int fileSize) {
                // 点击下载时，通过intent将下载视频内容传给LocalVideoActivity
                Intent intent = new Intent(activity, LocalVideoActivity.class);
                // The content, row position and file size go to LocalVideoActivity; the analytics
                // call below casts the content to Video, so this path expects video content.
                intent.putExtra("downloadVideo", video);
                intent.putExtra("position", position);
                intent.putExtra("fileSize", fileSize);
                activity.startActivity(intent);

                // 统计下载内容数据
                boolean netType = CommonUtils.isWifiConnected(activity);
                AnalyticsReporter.downloadContents(activity, fileSize, netType, ((Video) video).getIsParanoma() != 0);
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onFavoriteChanged(boolean newValue) {
                // 更新选中标记状态
                setSelected(newValue);
            }

            @Override
            public void onDismiss() {
                // The weak reference is read again because the dialog can outlive the activity.
                // Without a network only a toast is shown, and the not-interested click is
                // recorded either way while the activity is alive.
                Activity activity = activityRef.get();
                if (activity != null) {
                    if (CommonUtils.isAnyNetworkConnected(activity)) {
                        if (listener != null) {
                            // 上报不感兴趣类型
                            new BehaviorReportInteractor(activity, null).reportBehavior(((Video) video), "bored", null);

                            // 告知上层修改UI
                            listener.isSelectable(position);
                        }
                    } else {
                        ToastHelper.show(activity,
                                activity.getString(R.string.net_error), 0);
                    }

                    // 记录 不感兴趣 点击数据
                    AnalyticsReporter.notInterestedClick(activity);
                }
            }
        }, downloadType, position);

        downloader.showDialog(activity);
    }

    abstract public BaseContent getContent();

    /**
     * Hook for subclasses, called when the dialog's share action fires; empty here.
     */
    public void onDownloadStart() {

    }

    /**
     * Sets the card's top margin from the card padding dimension; the card must already carry
     * RecyclerView layout params for the cast to hold.
     */
    public void setCardTopMargin(CardView category) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) category.getLayoutParams();
        params.topMargin = (int) category.getContext().getResources().getDimension(R.dimen.video_cardview_padding);
    }
}
