/*
 * Shows one row of the download list and turns its taps into download, selection, play and menu
 * actions. The row is a SwipeLayout with the item layout inflated into its content container.
 * bindData fills the row from a DownloadVideo and stores that video as the tag of the checkbox,
 * the download icon and the row container; the click handlers read it back from there. Status
 * codes drive both the look of the row and what toggleDownload does, and the DownloadFragment
 * performs the real pause, start, delete and pause-all work. Checkbox changes are mirrored into
 * the adapter's selection through selectVideo and deselectVideo, so the adapter's selectedVideos
 * map and the checkboxes must stay in step.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.model.VideoInfo2;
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
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.DownloadVideoAdapter;
import com.youku.vr.lite.ui.fragment.DownloadFragment;
import com.youku.vr.lite.ui.home.HomeActivity;

/**
 * Listens for taps and long presses only on the row container; the download icon and the checkbox
 * get their own listeners.
 */
public class DownloadVideoViewHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {

    ImageLoader downloadManager;
    SwipeLayout swipeLayout;

    DownloadVideoAdapter adapter;

    public SimpleDraweeView thumbView;
    public TextView titleView;
    public TextView durationView;
    public CheckBox checkBox;
    public TextView perSizeView;
    public ProgressBar progressBar;
    /**
     * The id of the video from the last bindData call with a non-null video.
     */
    public String videoId;
    public RelativeLayout swipeContentContainer;
    public LinearLayout optionContainer;
    public ImageView  downloadImage;
    public TextView deleteButton;
    View rootView;
    /**
     * Adapter position recorded at bind time; the download icon listener uses the position
     * captured when it was created, not this field.
     */
    int position;
    RelativeLayout downloadContainer;


    /**
     * The fragment is later used by toggleDownload, the row tap, the long press and the delete
     * menu action.
     */
    public DownloadVideoViewHolder(LayoutInflater inflater, View root, DownloadVideoAdapter adapter, ItemMarker listener, DownloadFragment fragment) {
        super(root);
        this.rootView = root;
        this.adapter = adapter;
        swipeLayout = (SwipeLayout)root.findViewById(R.id.swipe);
        swipeLayout.setClickToClose(true);
        deleteButton = (TextView)root.findViewById(R.id.swipe_delete);
        downloadManager = com.youku.vr.lite.service.ServiceLocator.getTracker(root.getContext());
        optionContainer = (LinearLayout)root.findViewById(R.id.option_cotainer);
        swipeContentContainer = (RelativeLayout)root.findViewById(R.id.swipe_content_container);
        // The item layout is inflated into swipeContentContainer, so the item's child views are
        // looked up on that container rather than on root.
        inflater.inflate(R.layout.fragment_downloadvideo_item, swipeContentContainer);
        downloadContainer = (RelativeLayout)swipeContentContainer.findViewById(R.id.download_container);
        downloadContainer.setOnClickListener(this);
        downloadContainer.setOnLongClickListener(this);


        // Swiping stays off, so the option container with the delete button is not revealed by
        // dragging.
        swipeLayout.setSwipeEnabled(false);
        thumbView = (SimpleDraweeView)swipeContentContainer.findViewById(R.id.video_img);
        titleView = (TextView)swipeContentContainer.findViewById(R.id.video_name);
        durationView = (TextView)swipeContentContainer.findViewById(R.id.video_duration);
        checkBox = (CheckBox)swipeContentContainer.findViewById(R.id.video_check);
        progressBar = (ProgressBar)swipeContentContainer.findViewById(R.id.progressBar);
        perSizeView = (TextView)swipeContentContainer.findViewById(R.id.downloadPerSizeTv);
        downloadImage = (ImageView)swipeContentContainer.findViewById(R.id.download_img);
        this.listener = listener;
        this.fragment = fragment;
        // Fires for user taps and also for setChecked calls in bindData and onClick, so every
        // change of check state updates the adapter's selection.
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleSelection(buttonView);
            }
        });
    }

    ItemMarker listener;
    DownloadFragment fragment;

    /**
     * Does nothing when video is null. type 0 renders the status of a download still in progress,
     * type 2 renders a status 6 row, and other types only get the shared fields. showCheckBox
     * marks selection mode, in which the download icon does nothing.
     */
    public void bindData(final int position, final DownloadVideo video, final boolean showCheckBox, int type) {
        if(video != null) {
            this.position = position;
            swipeLayout.b(false, false);
            videoId = video.getVideoID();
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.a(SwipeLayout.DragEdge.Right, optionContainer);
            titleView.setText(video.getVideoTitle());
            if(durationView != null) {
                // Same [hh:]mm:ss formatting as in the channel rows: 3725 seconds gives "01:02:05"
                // and 125 seconds gives "02:05".
                long second = (long) video.getDuration();
                int min = (int)second / 60;
                int ses = (int)second % 60;
                int h = min / 60;
                min = min - h * 60;
                if(h > 0) {
                    String duration = (h < 10 ? "0" + h : "" + h) + ":" + (min < 10 ? "0" + min : "" + min) + ":" + (ses < 10 ? "0" + ses : "" + ses);
                    durationView.setText(duration);
                }
                else {
                    String duration = (min < 10 ? "0" + min : "" + min) + ":" + (ses < 10 ? "0" + ses : "" + ses);
                    durationView.setText(duration);
                }
            }

            if(showCheckBox) {
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox tag is set only in selection mode; toggleSelection reads the video
                // back from this tag.
                checkBox.setTag(video);
            }
            else {
                checkBox.setVisibility(View.GONE);
            }

            // setChecked fires the change listener whenever the state actually changes, which
            // calls selectVideo or deselectVideo on the adapter for the tagged video.
            if(adapter.selectedVideos.containsKey(video.getVideoID())) {
                checkBox.setChecked(true);
            }
            else {
                checkBox.setChecked(false);
            }

            // Thumbnail choice falls back from the normal thumb to the middle one, then to the big
            // one, and finally to the bundled default image.
            String imgUrl = video.getVideoThumb();
            if(CommonUtils.isStringEmpty(imgUrl)) {
                imgUrl = video.getVideoMiddleThumb();
            }

            if(CommonUtils.isStringEmpty(imgUrl)) {
                imgUrl = video.getVideoBigThumb();
            }

            if(!CommonUtils.isStringEmpty(imgUrl)) {
                FrescoImageLoader.getInstance(titleView.getContext()).showImage(imgUrl, thumbView);
            }
            else {
                thumbView.setImageResource(R.mipmap.default_thumb);
            }

            // toggleDownload reads the video from the tag of the clicked view, so the tag must be
            // set before this listener can fire.
            downloadImage.setTag(video);
            downloadImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Checks run in order: no network, no mounted external storage, and free space
                    // smaller than the file each show an error and stop. On Wi-Fi the download is
                    // toggled directly.
                    if(!showCheckBox) {
                        if (!CommonUtils.isNetworkAvailable(v.getContext())) {
                            CommonUtils.showAlertDialog(v.getContext(), "", v.getContext().getString(R.string.net_error), true);
                        }
                        else if (!CommonUtils.isExternalStorageMounted(v.getContext())) {
                            CommonUtils.showAlertDialog(v.getContext(), "", v.getContext().getString(R.string.no_sd_card), true);
                        }
                        else if (CommonUtils.getAvailableStorageSize() < Long.valueOf(video.getFileSize())) {
                            CommonUtils.showAlertDialog(v.getContext(), "", v.getContext().getString(R.string.download_is_full), true);
                        }
                        else if (CommonUtils.isWifiConnected(v.getContext())) {
                            toggleDownload(v, downloadImage, position);
                        }
                        else {
                            // Off Wi-Fi, a running download (status 3) is paused at once, while
                            // any other status builds a confirmation dialog that toggles the
                            // download on confirm.
                            if(CommonUtils.isNetworkAvailable(v.getContext())) {
                                // a running download is paused without asking
                                if (video.getStatus() == 3) {
                                    toggleDownload(v, downloadImage, position);
                                }
                                else {
                                    ConfirmDialog dialog = new ConfirmDialog(v.getContext(), v.getContext().getString(R.string.download_video_without_wifi), v.getContext().getString(R.string.comfirm), v.getContext().getString(R.string.cancel));
                                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            toggleDownload(v, downloadImage, position);
                                        }
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            }
                            else {
                                toggleDownload(v, downloadImage, position);
                            }
                        }
                    }
                }
            });
            // Colors and icons follow the status: 4 shows the download icon, 3 shows the pause
            // icon, and 5 shows the failure text in the error color with the error icon. For any
            // other status, the previous text and icon remain on the reused row.
            if(type == 0) {
                progressBar.setProgress(video.getProgress());
                if (video.getStatus() == 4) {
                    perSizeView.setText(video.getDownloadPerSize());
                    perSizeView.setTextColor(rootView.getContext().getResources().getColor(R.color.download_persize_text_color));
                    downloadImage.setImageResource(R.drawable.ic_download);
                }
                else if (video.getStatus() == 3) {
                    perSizeView.setText(video.getDownloadPerSize());
                    perSizeView.setTextColor(rootView.getContext().getResources().getColor(R.color.download_persize_text_color));
                    downloadImage.setImageResource(R.mipmap.ic_pause_download);
                }
                else if (video.getStatus() == 5) {
                    perSizeView.setText(rootView.getContext().getString(R.string.download_fail_tip));
                    perSizeView.setTextColor(rootView.getContext().getResources().getColor(R.color.download_error_tip_color));
                    downloadImage.setImageResource(R.mipmap.ic_download_error);
                }
            }
            else if(type == 2) {
                // For status 6 the progress bar is hidden and the file size is shown.
                if (video.getStatus() == 6) {
                    progressBar.setVisibility(View.INVISIBLE);
                    perSizeView.setText(CommonUtils.formatFileSize(video.getFileSize()));
                    downloadImage.setImageResource(R.mipmap.ic_more);
                    // This listener replaces the download-toggle listener set earlier in this
                    // call, so for status 6 rows the icon opens the item menu instead.
                    downloadImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!showCheckBox) {
                                // The video is refreshed from DownloadManager2 before the menu
                                // opens, so the dialog works with current download data when the
                                // manager knows the id.
                                VideoInfo2 info2 = DownloadManager2.getInstance().getVideoInfo(video.getVideoID());
                                if (info2 != null) {
                                    video.updateFrom(info2);
                                }
                                final Activity activity = (Activity)v.getContext();
                                AnalyticsReporter.recommendCardMenuClick(Youku.getInstance(), Youku.getInstance().getString(R.string.play_error_source_download));
                                // Menu actions map as follows: onShare opens the share dialog,
                                // onFavoriteChanged sends a favorite request, and onPlay asks for
                                // confirmation and then deletes this video.
                                InteractionDialog interDialog = new InteractionDialog((Activity)v.getContext(), video, new InteractionDialog.InteractionCallback() {
                                    @Override
                                    public void onShare() {
                                        startVideoDetail(video, activity);
                                    }

                                    @Override
                                    public void onFavoriteChanged(boolean isFavorite) {
                                        toggleFavorite(activity, isFavorite, video);
                                    }

                                    @Override
                                    public void onDownload(int downloadStatus) {

                                    }

                                    @Override
                                    public void onPlay() {
                                        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getResources().getString(R.string.delete_hint), activity.getResources().getString(R.string.comfirm), activity.getResources().getString(R.string.cancel));
                                        dialog.setListener(new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                if (adapter != null || fragment != null || video != null) {
                                                    // Deletion reuses the bulk-delete path: the adapter
                                                    // selection is cleared, set to just this video, and
                                                    // then fragment.deleteSelected removes it.
                                                    adapter.selectedVideos.clear();
                                                    adapter.selectedVideos.put(video.getVideoID(), video);
                                                    fragment.deleteSelected();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }, 5, position);
                                interDialog.showDialog(activity);
                            }
                        }
                    });
                }
            }
            // onClick and onLongClick read the video from this tag.
            downloadContainer.setTag(video);
        }
    }

    // status 3 is downloading, 4 paused, 5 failed
    public void toggleDownload(View v, ImageView downloadImage, int position) {
        // Only statuses 3, 4 and 5 are handled. Pausing sets status 4 and shows the download icon.
        // Restarting a paused or failed item sets status 3 and shows the pause icon. The local
        // status changes at once, without waiting for the fragment.
        DownloadVideo video = (DownloadVideo)v.getTag();
        if (video.getStatus() == 3) {
            fragment.pauseDownload(video.getVideoID());
            downloadImage.setImageResource(R.drawable.ic_download);
            video.setStatus(4);
            v.setTag(video);
        }
        else if (video.getStatus() == 4 || video.getStatus() == 5) {
            fragment.startDownloadCheck(position, video.getVideoID(), video, 0, false);
            downloadImage.setImageResource(R.mipmap.ic_pause_download);
            video.setStatus(3);
            v.setTag(video);
        }
    }

    /**
     * Opens a ShareDialog of kind 0 for the video on the given activity.
     */
    private void startVideoDetail(final DownloadVideo video, final Activity activity) {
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

    /**
     * No request is made without a context, a signed-in user, a video or a non-empty id. Request
     * type 5 is used here, while the channel rows use 1 or 3.
     */
    public void toggleFavorite(final Context context, final boolean isFavorite, final Video video) {
        if (context == null || PlayerPrefs.getCurrentUser(context) == null || video == null || CommonUtils.isStringEmpty(video.getVideoID())) {
            return;
        }
        ServiceLocator.getService(RequestClient.class).fetch(isFavorite, context, video.getVideoID(), 5, new RequestClient.RequestListener() {
            @Override
            public void onResult(boolean hasUpdated, boolean showResult) {
                // The local flag flips on every result, whatever hasUpdated says, and the message
                // shown depends on the new value.
                video.setIsFavorite(!video.isFavorite());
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
     * In selection mode a row tap toggles the checkbox, which in turn updates the adapter's
     * selection through the change listener. Otherwise only status 6 rows react, by playing the
     * file.
     */
    @Override

    public void onClick(View v) {
        if(checkBox.isShown()) {
            checkBox.setChecked(!checkBox.isChecked());
        }
        else {
            DownloadVideo video = (DownloadVideo)v.getTag();
            if (video.getStatus() == 6) {
                playDownloadedVideo(video);
            }
        }
    }

    /**
     * Does nothing once the fragment is detached and getActivity returns null. No category id is
     * passed, and the play source is the download source string.
     */
    public void playDownloadedVideo(DownloadVideo video) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || video == null) {
            return;
        }
        Share share = ServiceLocator.getService(Share.class);
        share.shareContent(activity, video.getVideoID(), null, 1, itemView.getContext().getString(R.string.play_error_source_download), "click", null, HomeActivity.currentTabName);
    }

    /**
     * Returning true consumes the press, so a click is not also delivered. Outside selection mode
     * it selects the pressed row's video and calls fragment.onPauseDownloads.
     */
    @Override
    public boolean onLongClick(View v) {
        if(!checkBox.isShown()) {
            if (v != null) {
                adapter.selectVideo((DownloadVideo) v.getTag());
            }
            if (adapter != null) {
                fragment.onPauseDownloads();
            }
        }
        return true;
    }

    /**
     * Mirrors the check state into the adapter: when checked, the tagged video is selected, and
     * when unchecked it is deselected.
     */
    private void toggleSelection(View buttonV) {
        if(buttonV != null && checkBox != null) {
            DownloadVideo video = (DownloadVideo)buttonV.getTag();
            if (checkBox != null && checkBox.isChecked()) {
                adapter.selectVideo(video);
            }
            else {
                adapter.deselectVideo(video);
            }
        }
    }

}
