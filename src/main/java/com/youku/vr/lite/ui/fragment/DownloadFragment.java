/*
 * Lists downloads in two maps keyed by video id, one for videos in progress and one for finished
 * ones, and runs the network, storage and start checks for a new download. onResume registers a
 * local broadcast receiver and calls onRetry, which rebuilds both maps from DownloadManager2 and
 * then either starts the pending video through startDownloadCheck, checkStorage and startDownload,
 * or refreshes the view; onPause unregisters the receiver. Progress broadcasts repaint the
 * matching visible row and move a video to the finished map when its status becomes 6. Deletion
 * works on the adapter's selectedVideos map, and changes are reported to a SelectionListener taken
 * from the constructor or from the attaching context.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.download.DownloadProgress;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.download.DownloadService;
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.ui.adapter.DownloadVideoAdapter;
import com.youku.vr.lite.ui.adapter.items.DownloadVideoViewHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadFragment extends SelectableListFragment {

    DownloadVideoAdapter adapter;
    ActionReceiver actionReceiver;
    /**
     * loadDownloading and loadFinished add to these maps in place; a video moves from
     * downloadingVideos to finishedVideos when a broadcast reports status 6.
     */
    ConcurrentHashMap<String, DownloadVideo> downloadingVideos = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, DownloadVideo> finishedVideos = new ConcurrentHashMap<>();
    /**
     * Video to start on the next onRetry; cleared when startDownload handles a first download or
     * when loadFinished finds it already finished.
     */
    DownloadVideo pendingVideo;
    /**
     * Kept so a pause-all broadcast does not open a second notice while one is still showing.
     */
    ConfirmDialog wifiDisconnectDialog = null;
    SelectionListener listener;

    public DownloadFragment() {
        super();
    }

    /**
     * These arguments live only in fields, so they exist only for an instance built with this
     * constructor; a system-recreated instance goes through the default one.
     */
    public DownloadFragment(DownloadVideo video, SelectionListener listener) {
        super();
        this.pendingVideo = video;
        this.listener = listener;
    }

    public DownloadFragment(SelectionListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Rebuilt by the system with the default constructor, as after a recreation, the fragment
     * reports to its activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given to a constructor takes precedence over the activity.
        if (listener == null && context instanceof SelectionListener) {
            listener = (SelectionListener) context;
        }
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);
        hideView();
    }

    /**
     * Creates and installs a new DownloadVideoAdapter, discarding any rows or selection held by
     * the previous one; updateViewState also calls this when no adapter exists yet.
     */
    public void hideView() {
        adapter = new DownloadVideoAdapter(this);
        setAdapter(adapter);
    }

    @Override
    public void selectAll() {
        adapter.selectedVideos.clear();
        showProgress(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        if (adapter.selectedVideos != null || adapter.selectedVideos.size() > 0) {
            adapter.selectedVideos.clear();
        }
        adapter.selectedVideos.putAll(finishedVideos);
        if (downloadingVideos.size() > 0) {
            adapter.selectedVideos.putAll(downloadingVideos);
        }
        showProgress(adapter.selectedVideos.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSelected() {
        if (adapter.selectedVideos == null || adapter.selectedVideos.size() <= 0) {
            return;
        }
        // A video leaves its map, is cancelled in DownloadService and is counted in analytics only
        // when the adapter reports that its deletion succeeded.
        for (Map.Entry<String, DownloadVideo> entry : adapter.selectedVideos.entrySet()) {
            DownloadVideo selected = entry.getValue();
            boolean result = adapter.deleteVideo(selected);
            if (result) {
                if (downloadingVideos.containsKey(selected.getVideoID())) {
                    downloadingVideos.remove(selected.getVideoID());
                    // Only an in-progress video is also removed from DownloadManager2; a finished
                    // one is removed from the map alone.
                    DownloadManager2.getInstance().removeDownload(selected.getVideoID());
                } else if (finishedVideos.containsKey(selected.getVideoID())) {
                    finishedVideos.remove(selected.getVideoID());
                }
                AnalyticsReporter.manageDownloaded(getContext(), "Delete");
                DownloadService.launchCancel(getContext(), selected.getVideoID());
            }
        }
        // After the loop the selection is emptied and the adapter receives both updated maps; when
        // both are empty the empty view appears and the listener gets onSelectionChanged(false,
        // 0).
        adapter.selectedVideos.clear();
        adapter.updateVideos(downloadingVideos, finishedVideos);
        if (downloadingVideos.size() + finishedVideos.size() <= 0) {
            showEmptyView(5);
            if (listener != null) {
                listener.onSelectionChanged(false, 0);
            }
        }
        onDeleteComplete();
    }

    @Override
    public boolean isAllSelected() {
        // Returns false for an empty list even though both counts are 0; selectedCount is an
        // inherited field.
        return selectedCount > 0 && selectedCount == adapter.getVideoCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on every resume, so both maps always reflect DownloadManager2's current records before
     * anything is shown.
     */
    @Override
    public void onRetry() {
        downloadingVideos.clear();
        downloadingVideos.putAll(loadDownloading());
        finishedVideos.clear();
        finishedVideos.putAll(loadFinished());
        // A null pendingVideo, or one whose status is 6, goes straight to updateViewState;
        // loadFinished has already nulled pendingVideo if it appears among finished downloads. For
        // a first download every branch of the check chain ends in updateViewState, on the
        // mobile-data path only after the dialog's confirm or cancel.
        if (pendingVideo != null && pendingVideo.getStatus() != 6) {
            startDownloadCheck(0, pendingVideo.getVideoID(), pendingVideo, 0, true);
        } else {
            updateViewState();
        }
    }

    /**
     * With both maps empty, shows the empty view and reports onSelectionChanged(false, 0);
     * otherwise reports (true, 0), makes sure an adapter exists and hands it both maps.
     */
    public void updateViewState() {
        if ((downloadingVideos == null || downloadingVideos.size() <= 0)
            && (finishedVideos == null || finishedVideos.size() <= 0)) {
            showEmptyView(5);
            if (listener != null) {
                listener.onSelectionChanged(false, 0);
            }
        } else {
            hideEmptyView();
            if (listener != null) {
                listener.onSelectionChanged(true, 0);
            }
            if (adapter == null) {
                hideView();
            }
            adapter.updateVideos(downloadingVideos, finishedVideos);
        }
    }

    /**
     * Collects videos whose stored status is 3, 4 or 5 straight into downloadingVideos, which it
     * also returns. With a progress record, the size text and percent come from that record, the
     * status from the stored video, and any VideoCache copy is refreshed as well.
     */
    public ConcurrentHashMap<String, DownloadVideo> loadDownloading() {
        for (VideoInfo2 video : DownloadManager2.getInstance().getAllVideos()) {
            if (video.getDownloadStatus() == 4
                || video.getDownloadStatus() == 3
                || video.getDownloadStatus() == 5) {
                DownloadProgress progress = DownloadManager2.getInstance().getProgress(video.getVideoUrl());
                DownloadVideo downloadVideo = new DownloadVideo();
                if (progress != null) {
                    downloadVideo.updateFrom(video);
                    downloadVideo.downloadPerSize = CommonUtils.formatUsedTotalSize(progress.getUsedSize(), progress.getTotalSize());
                    downloadVideo.progress = Integer.valueOf(progress.getProgress());
                    downloadVideo.status = video.getDownloadStatus();
                    downloadingVideos.put(downloadVideo.getVideoID(), downloadVideo);
                    Video tmp = VideoCache.getCachedVideo(downloadVideo.getVideoID());
                    if (tmp != null) {
                        tmp.updateFrom(video);
                    }
                } else {
                    // no progress record: show as 4 with nothing downloaded
                    downloadVideo.updateFrom(video);
                    downloadVideo.downloadPerSize = CommonUtils.formatUsedTotalSize(0L, downloadVideo.getFileSize());
                    downloadVideo.progress = Integer.valueOf(0);
                    downloadVideo.status = 4;
                    downloadingVideos.put(downloadVideo.getVideoID(), downloadVideo);
                    DownloadManager2.getInstance().updateStatus(video.getVideoUrl(), video.getDownloadStatus());
                }
            }
        }
        return downloadingVideos;
    }

    /**
     * Collects status-6 videos into finishedVideos with progress 0 and size text "0", refreshes
     * any cached Video, and drops pendingVideo when it is among them so onRetry does not start it
     * again.
     */
    public ConcurrentHashMap<String, DownloadVideo> loadFinished() {
        for (VideoInfo2 video : DownloadManager2.getInstance().getAllVideos()) {
            if (video.getDownloadStatus() == 6) {
                DownloadVideo downloadVideo = new DownloadVideo();
                downloadVideo.updateFrom(video);
                downloadVideo.downloadPerSize = "0";
                downloadVideo.progress = Integer.valueOf(0);
                downloadVideo.status = video.downloadStatus;
                finishedVideos.put(downloadVideo.getVideoID(), downloadVideo);
                Video tmp = VideoCache.getCachedVideo(downloadVideo.getVideoID());
                if (tmp != null) {
                    tmp.updateFrom(video);
                }
                if (pendingVideo != null && pendingVideo.getVideoID().equals(downloadVideo.getVideoID())) {
                    pendingVideo = null;
                }
            }
        }
        return finishedVideos;
    }

    /**
     * First gate of the start chain: with no network a notice dialog; on wifi straight to
     * checkStorage; on mobile data a confirm dialog, but only for a first download. firstDownload
     * decides whether the list is refreshed when the chain stops early.
     */
    public void startDownloadCheck(final int position, final String vid, final DownloadVideo video,
            final int viewType, final boolean firstDownload) {
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            if (firstDownload) {
                updateViewState();
            }
            new ConfirmDialog(getContext(),
                    getString(R.string.no_net_hint),
                    null,
                    getString(R.string.dialog_know));

        } else if (CommonUtils.isWifiConnected(getContext())) {
            // Wifi is tested before mobile, so a device reporting both goes to the storage check
            // with no prompt.
            checkStorage(position, vid, video, viewType, firstDownload);
        } else if (CommonUtils.isMobileConnected(getContext())) {
            // Only a first download asks for confirmation on mobile data; later calls go straight
            // to the storage check. A connection that is neither wifi nor mobile starts nothing and
            // only shows the loaded lists.
            if (firstDownload) {
                new ConfirmDialog(getContext(),
                                         getString(R.string.download_video_without_wifi),
                                         getString(R.string.comfirm),
                                         getString(R.string.cancel))
                        .setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                checkStorage(position, vid, video, viewType, firstDownload);
                            }

                            @Override
                            public void onCancel() {
                                if (firstDownload) {
                                    updateViewState();
                                }
                            }
                        });
            } else {
                checkStorage(position, vid, video, viewType, firstDownload);
            }
        } else if (firstDownload) {
            updateViewState();
        }
    }

    /**
     * Second gate: needs mounted external storage and strictly more available storage than the
     * video's file size. For example, 500 available against a file size of 500 shows the
     * full-storage dialog rather than starting.
     */
    public void checkStorage(int position, String vid, DownloadVideo video, int viewType, boolean firstDownload) {
        if (!CommonUtils.isExternalStorageMounted(getContext())) {
            if (firstDownload) {
                updateViewState();
            }
            new ConfirmDialog(getContext(),
                    getString(R.string.no_sd_card),
                    null,
                    getString(R.string.dialog_know));
        } else if (CommonUtils.getAvailableStorageSize() > Long.valueOf(video.getFileSize())) {
            startDownload(position, vid, video, viewType, firstDownload);
        } else {
            if (firstDownload) {
                updateViewState();
            }
            new ConfirmDialog(getContext(),
                    getString(R.string.download_is_full),
                    null,
                    getString(R.string.dialog_know));
        }
    }

    /**
     * For a first download, sets status 3, clears pendingVideo, adds the video to
     * downloadingVideos, records the status in DownloadManager2 and refreshes the list, all before
     * the service is launched.
     */
    public void startDownload(int position, String videoId, DownloadVideo video, int viewType, boolean firstTime) {
        if (firstTime) {
            if (downloadingVideos == null) {
                downloadingVideos = new ConcurrentHashMap<>();
            }
            video.status = 3;
            pendingVideo = null;
            downloadingVideos.put(video.getVideoID(), video);
            DownloadManager2.getInstance().updateStatus(video.getVideoID(), video.getStatus());
            // The caller's position is replaced by the map's size after the insert: with 2
            // downloads already tracked, the new one gets position 3.
            position = downloadingVideos.values().size();
            Logger.debug("TAG", "startDownload position: " + position + " , vid: " + video.getVideoID() + " , name: " + video.getVideoTitle());
            updateViewState();
        }
        DownloadService.launchDownload(getContext(), position, video.getVideoID(), video, viewType);
    }

    public void pauseDownload(String vid) {
        DownloadService.launchPause(getActivity(), vid);
    }

    /**
     * Each in-progress entry is set to status 4 locally and a pause is sent to DownloadService for
     * it; a null or empty map does nothing.
     */
    public void pauseAllDownloading() {
        if(downloadingVideos == null || downloadingVideos.size() <= 0) {
            return;
        }

        for(Map.Entry<String, DownloadVideo> entry : downloadingVideos.entrySet()) {
            Logger.debug("TAG", "downloadingVid: " + entry.getKey());
            DownloadVideo pauseVideo = entry.getValue();
            pauseVideo.setStatus(4);
            pauseDownload(pauseVideo.getVideoID());
        }
    }

    /**
     * The receiver exists only between onResume and onPause, and each resume reloads both maps and
     * may start pendingVideo.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
        onRetry();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    private void registerReceivers() {
        this.actionReceiver = new DownloadFragment.ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.vr.lite.download:action_download_broad_cast");
        intentFilter.addAction("com.youku.vr.lite.download:action_pause_all");
        intentFilter.addAction("com.youku.vr.lite.favoriteChanged");
        // LocalBroadcastManager delivers only broadcasts sent through the same manager inside this
        // app's process.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.actionReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        // registerReceivers makes a fresh receiver each time; this guard skips unregistering when
        // none was ever made.
        if (this.actionReceiver != null) {
            LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.actionReceiver);
        }
    }

    /**
     * Sets status 4 on the broadcast copy and always writes it to DownloadManager2, but repaints
     * the row only while the fragment is added, since getResources fails on a detached fragment.
     */
    public void onDownloadStarted(DownloadVideo videoInfo, DownloadVideoViewHolder holder) {
        videoInfo.setStatus(4);
        if (isAdded()) {
            holder.perSizeView.setText(videoInfo.getDownloadPerSize());
            holder.perSizeView.setTextColor(getResources().getColor(R.color.download_persize_text_color));
            holder.progressBar.setProgress(videoInfo.getProgress());
            holder.downloadImage.setImageResource(R.drawable.ic_download);
        }
        DownloadManager2.getInstance().updateStatus(videoInfo.getVideoID(), videoInfo.getStatus());
    }

    /**
     * Sets status 3 and shows the pause icon on the row, then copies the broadcast's progress and
     * size text into the stored entry for that video.
     */
    public void onDownloadPaused(DownloadVideo videoInfo, DownloadVideoViewHolder holder) {
        videoInfo.setStatus(3);
        if (isAdded()) {
            holder.perSizeView.setTextColor(getResources().getColor(R.color.download_persize_text_color));
            holder.perSizeView.setText(videoInfo.getDownloadPerSize());
            holder.progressBar.setProgress(videoInfo.getProgress());
            holder.downloadImage.setImageResource(R.mipmap.ic_pause_download);
        }
        DownloadVideo tmp = downloadingVideos.get(videoInfo.getVideoID());
        if (tmp != null) {
            tmp.setProgress(videoInfo.getProgress());
            tmp.setDownloadPerSize(videoInfo.getDownloadPerSize());
            downloadingVideos.remove(videoInfo.getVideoID());
            downloadingVideos.put(tmp.getVideoID(), tmp);
            if (tmp.getStatus() != videoInfo.getStatus()) {
                DownloadManager2.getInstance().updateStatus(videoInfo.getVideoID(), videoInfo.getStatus());
            }
        }
    }

    // finds the visible row showing the given video, or null
    private DownloadVideoViewHolder findItemHolder(DownloadVideo videoInfo) {
        DownloadVideoViewHolder itemHolder = null;
        if (getRecyclerView() == null) {
            return null;
        }
        // Only rows between the first and last visible positions are scanned, so a video scrolled
        // off screen gets no row update; positions with no laid-out view are skipped.
        int firstVisibleItem = getLayoutManager().findFirstVisibleItemPosition();
        int lastVisibleItem = getLayoutManager().findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View view = getLayoutManager().findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = getRecyclerView().getChildViewHolder(view);
                if (holder instanceof DownloadVideoViewHolder) {
                    itemHolder = (DownloadVideoViewHolder) holder;
                    // Rows are matched by the holder's videoId; holders of other types are passed
                    // over.
                    if (itemHolder.videoId != null && itemHolder.videoId.equals(videoInfo.getVideoID())) {
                        return itemHolder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reports onEditModeChanged(true), hides the bottom bar, takes the adapter out of edit mode
     * and calls selectAll.
     */
    public void onDeleteComplete() {
        if (listener != null) {
            listener.onEditModeChanged(true);
        }
        hideBottomBar();
        adapter.exitEditMode();
        selectAll();
    }

    /**
     * Pauses every in-progress download, reports onEditModeChanged(false) and puts the adapter
     * into edit mode.
     */
    public void onPauseDownloads() {
        if (listener != null) {
            listener.onEditModeChanged(false);
        }
        pauseAllDownloading();
        adapter.setEditMode(true);
    }

    public DownloadVideoAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void toggleBottomBar() {
        // After the base toggle, selectAll runs only if the bar is now hidden, while the listener
        // always receives onEditModeChanged(false).
        super.toggleBottomBar();
        if (!isBottomBarVisible()) {
            selectAll();
        }
        if (listener != null) {
            listener.onEditModeChanged(false);
        }
    }

    /**
     * Joins the download directory and the video title with "/"; if getDownloadDir throws, the
     * exception is printed and an empty string is returned, because nothing is appended.
     */
    public String getVideoPath(Context context, DownloadVideo downloadVideo) {
        StringBuffer videoPathBuilder = new StringBuffer();
        try {
            videoPathBuilder.append(CommonUtils.getDownloadDir(context).getPath()
                    + "/" + downloadVideo.getVideoTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoPathBuilder.toString();
    }


    /**
     * Handles three local actions: per-video progress updates, a pause-all request, and favorite
     * changes for finished videos.
     */
    class ActionReceiver extends BroadcastReceiver {
        ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.youku.vr.lite.download:action_download_broad_cast")) {
                    int position = intent.getIntExtra("extra_position", -1);
                    intent.getIntExtra("extra_view_type", -1);
                    DownloadVideo vid = intent.getParcelableExtra("extra_video_info");
                    // A broadcast without a video or position is ignored, as is one whose video
                    // has no visible row; in that case the stored entry's status is not updated
                    // either.
                    if (vid != null && position != -1) {
                        DownloadVideoViewHolder holder = findItemHolder(vid);
                        if (holder != null) {
                            int status = vid.getStatus();
                            // The stored entry takes the broadcast's status before the switch
                            // runs.
                            DownloadVideo tmp = DownloadFragment.this.downloadingVideos.get(vid.getVideoID());
                            if (tmp != null) {
                                tmp.setStatus(status);
                            }

                            switch (status) {
                                case 0:
                                    vid.setStatus(0);
                                    holder.progressBar.setProgress(vid.getProgress());
                                    holder.perSizeView.setText(vid.getDownloadPerSize());
                                    break;

                                case 1:
                                    vid.setStatus(1);
                                    break;

                                case 3:
                                    DownloadFragment.this.onDownloadPaused(vid, holder);
                                    break;

                                case 4:
                                    DownloadFragment.this.onDownloadStarted(vid, holder);
                                    break;

                                case 5:
                                    // Shows the failure text, error colour and icon on the row
                                    // while the fragment is added, and records the status in
                                    // DownloadManager2.
                                    if (vid.getStatus() != 4) {
                                        vid.setStatus(5);
                                        if (isAdded()) {
                                            holder.progressBar.setProgress(vid.getProgress());
                                            holder.perSizeView.setText(getString(R.string.download_fail_tip));
                                            holder.perSizeView
                                                    .setTextColor(getResources().getColor(R.color.download_error_tip_color));
                                            holder.downloadImage.setImageResource(R.mipmap.ic_download_error);
                                        }
                                        DownloadManager2.getInstance().updateStatus(vid.getVideoID(), vid.getStatus());
                                    }
                                    break;

                                case 6:
                                    // The video moves to finishedVideos only if it was tracked as
                                    // in progress; the adapter then gets both maps and redraws
                                    // every row.
                                    if (tmp != null) {
                                        tmp.setStatus(6);
                                        DownloadFragment.this.finishedVideos.put(tmp.getVideoID(), tmp);
                                        DownloadFragment.this.downloadingVideos.remove(vid.getVideoID());
                                        DownloadFragment.this.adapter.updateVideos(downloadingVideos, finishedVideos);
                                        DownloadFragment.this.adapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                    }
                } else if (action.equals("com.youku.vr.lite.download:action_pause_all")) {
                    // Every in-progress download is paused, and the wifi notice is built again
                    // only when none exists or the previous one is no longer showing.
                    pauseAllDownloading();
                    if(wifiDisconnectDialog == null || !wifiDisconnectDialog.isShowing()) {
                        wifiDisconnectDialog = new ConfirmDialog(getContext(),
                                getString(R.string.wifi_disconnect),
                                null,
                                getString(R.string.dialog_know));
                    }
                } else if(action.equals("com.youku.vr.lite.favoriteChanged")) {
                    String vid = intent.getStringExtra("vid");
                    boolean favorite = intent.getBooleanExtra("favorite", false);
                    // Only finished videos receive the favorite flag; each entry is read through
                    // its Video supertype.
                    if(finishedVideos != null && vid != null) {
                        Video video = finishedVideos.get(vid);
                        if(video != null) {
                            video.setIsFavorite(favorite);
                        }
                    }
                }
            }
        }
    }
}
