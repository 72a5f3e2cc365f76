/*
 * Shows a RecyclerView of unfinished downloads, then a header row, then finished downloads. Both
 * sets come from concurrent maps keyed by video id, and the position ranges are set by
 * getItemViewType. Map values are copied into a list at bind time, so row order follows the maps'
 * iteration order. Row holders call selectVideo and deselectVideo, which keep selectedVideos and
 * the fragment's selected count in step. Edit-mode changes rebind every row so the holders can
 * show or hide their selection state.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.storage.Storage;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.ui.adapter.items.DownloadVideoViewHolder;
import com.youku.vr.lite.ui.adapter.items.ItemMarker;
import com.youku.vr.lite.ui.fragment.DownloadFragment;
import com.youku.vr.lite.analytics.PlayerPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemMarker {
    /**
     * videos fills the rows before the header (type 0). downloadedVideos fills the rows after it
     * (type 2).
     */
    ConcurrentHashMap<String, DownloadVideo> videos = new ConcurrentHashMap<String, DownloadVideo>();
    ConcurrentHashMap<String, DownloadVideo> downloadedVideos = new ConcurrentHashMap<String, DownloadVideo>();
    /**
     * Keyed by video id, so selecting the same video twice is counted once.
     */
    public Map<String, DownloadVideo> selectedVideos = new HashMap<String, DownloadVideo>();
    DownloadFragment fragment;
    private LayoutInflater inflater;
    boolean editMode;


    public DownloadVideoAdapter(DownloadFragment downloadVideoFragment) {
        this.fragment = downloadVideoFragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        selectedVideos = new HashMap<String, DownloadVideo>();
    }

    /**
     * Both maps are copied into the adapter's own maps, so later changes to the caller's maps do
     * not affect the rows until the next call.
     */
    public void updateVideos(ConcurrentHashMap<String, DownloadVideo> videos,
                             ConcurrentHashMap<String, DownloadVideo> downloadedVideos) {
        this.videos.clear();
        this.videos.putAll(videos);
        //未登录时清除收藏标记并存入数据库
        if(!PlayerPrefs.isLoggedIn(Youku.getInstance()) && downloadedVideos!=null )
        for(Map.Entry<String, DownloadVideo> video:downloadedVideos.entrySet()){
            DownloadVideo downloadVideo = video.getValue();
            if(downloadVideo!=null){
                downloadVideo.setIsFavorite(false);
                VideoCache.saveVideoToDatabase(downloadVideo);
            }

        }
        // The downloaded entries were already updated, in the caller's map, before this copy.
        this.downloadedVideos.clear();
        this.downloadedVideos.putAll(downloadedVideos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        RecyclerView.ViewHolder holder = null;
        // Types 0 and 2 share the swipeable row layout. The header type 1, and -1, fall to the
        // header layout.
        switch (viewType) {
            case 0:
            case 2: {
                itemView = inflater.inflate(R.layout.swipe_recyclerview_item, parent, false);
                holder = new DownloadVideoViewHolder(this.inflater, itemView, this, this, fragment);
                break;
            }
            default: {
                itemView = inflater.inflate(
                        R.layout.fragment_downloadvideo_divide_layout, parent, false);
                holder = new DownloadHeaderViewHolder(itemView);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DownloadVideoViewHolder) {
            DownloadVideo video = null;
            if (getItemViewType(position) == 0) {
                // A new list of the map's values is built on every bind, and the position indexes
                // it directly.
                video = new ArrayList<>(videos.values()).get(position);
                ((DownloadVideoViewHolder) holder).bindData(position, video,
                        editMode, getItemViewType(position));
            } else if (getItemViewType(position) == 2) {
                // Subtracting one more than the unfinished count skips the header. With 3
                // unfinished videos, position 5 binds downloaded entry 1.
                video = new ArrayList<>(downloadedVideos.values()).get(
                        position - videos.size() - 1);
                ((DownloadVideoViewHolder) holder).bindData(position, video,
                        editMode, getItemViewType(position));
            }
        } else {
            DownloadHeaderViewHolder viewHolder = (DownloadHeaderViewHolder) holder;
            // Header text is the downloaded label followed by the count, for example "(4)" for
            // four finished videos.
            viewHolder.titleView.setText(fragment.getContext().getString(R.string.video_downloaded) +
                    " (" + downloadedVideos.size() + ")");
        }
    }

    @Override
    public int getItemCount() {
        // The header is counted only when there are finished downloads. For example, 3 unfinished
        // and 4 finished videos give 3 + 1 + 4 = 8 rows.
        int count = 0;
        if (videos != null && videos.size() > 0) {
            count += videos.size();
            if (downloadedVideos != null && downloadedVideos.size() > 0) {
                count += (1 + downloadedVideos.size());
            }
        } else {
            if (downloadedVideos != null && downloadedVideos.size() > 0) {
                count += (1 + downloadedVideos.size());
            }
        }
        return count;
    }

    // 0: video, 1: downloaded header, 2: downloaded video, -1: none
    @Override
    public int getItemViewType(int position) {
        // With 3 unfinished and 4 finished videos, positions 0 to 2 are type 0, position 3 is the
        // header and positions 4 to 7 are type 2. Any position with both maps empty is -1.
        if (videos != null && videos.size() > 0) {
            if (position < videos.size()) {
                return 0;
            } else if (downloadedVideos != null && downloadedVideos.size() > 0) {
                return position == videos.size() ? 1 : 2;
            } else {
                return -1;
            }
        } else {
            if (downloadedVideos != null && downloadedVideos.size() > 0) {
                return position == 0 ? 1 : 2;
            } else {
                return -1;
            }
        }
    }

    /**
     * Whatever the argument, the mode is toggled. Passing true also lets the fragment prepare for
     * edit mode before the toggle.
     */
    public void setEditMode(boolean edited) {
        if (fragment != null) {
            if (edited) {
                fragment.onEnterEditMode();
            }
            toggleEditMode();
        }
    }

    /**
     * Only clears the flag. Nothing is rebound, and the selected count and selectedVideos are left
     * as they are.
     */
    public void exitEditMode() {
        editMode = false;
    }

    /**
     * The postfix operators pass the count from before the change to onSelectedCountChanged and
     * store the changed one. Selecting with a count of 2 reports 2 and stores 3.
     */
    public void updateSelectedCount(boolean add, int selectMode) {
        int selectCount = fragment.getSelectedCount();
        if (add) {
            fragment.onSelectedCountChanged(selectCount++);
        } else {
            fragment.onSelectedCountChanged(selectCount--);
        }
        fragment.setSelectedCount(selectCount);
    }

    public boolean deleteVideo(DownloadVideo video) {
        if (video == null) {
            return false;
        }
        String path = fragment.getVideoPath(fragment.getContext(), video);
        File file = new File(path);
        try {
            // Status 0 is written to the object before the file is touched. It stays 0 even when
            // the delete fails and false is returned.
            video.status = 0;
            if (file.exists()) {
                if (file.delete()) {
                    ServiceLocator.getService(Storage.class).saveWithFlag(
                            fragment.getActivity().getApplicationContext(),
                            video.getVideoID(), video.status);
                } else {
                    return false;
                }
            } else {
                // A file that is already gone still has status 0 recorded in storage for its video
                // id, and counts as success.
                ServiceLocator.getService(Storage.class).saveWithFlag(
                        fragment.getActivity().getApplicationContext(),
                        video.getVideoID(), video.status);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void toggleEditMode() {
        if (editMode) {
            editMode = false;
            // Leaving edit mode resets the fragment's count to 0. The selectedVideos map is not
            // emptied here.
            fragment.setSelectedCount(0);
        } else {
            editMode = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for the single header row between unfinished and finished downloads.
     */
    public class DownloadHeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public DownloadHeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.downloaded);
        }
    }

    public void selectVideo(DownloadVideo video) {
        // A null video, or one whose id is already selected, changes nothing.
        if (video != null && !selectedVideos.containsKey(video.getVideoID())) {
            selectedVideos.put(video.getVideoID(), video);
            updateSelectedCount(true, -1);
        }
    }

    public void deselectVideo(DownloadVideo video) {
        if (video != null) {
            if (selectedVideos != null && selectedVideos.containsKey(video.getVideoID())) {
                selectedVideos.remove(video.getVideoID());
                updateSelectedCount(false, -1);
            }
        }
    }

    /**
     * Counts videos in both maps but not the header row, so it can be one less than getItemCount.
     */
    public int getVideoCount(){
        int count = downloadedVideos.size() + videos.size();
        return count;
    }
}
