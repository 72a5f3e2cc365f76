/*
 * Lists local VR videos in swipeable rows through the swipe library's adapter. Single mode allows
 * only one row to be open at a time. A row's delete button drops that row from the list. Edit mode
 * and selection work through holders calling selectVideo and deselectVideo. The selected count
 * lives in the fragment and is kept in step by updateSelectedCount.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.LocalVrVideoInfo;
import com.youku.vr.lite.ui.adapter.items.ItemMarker;
import com.youku.vr.lite.ui.adapter.items.LocalVideoViewHolder;
import com.youku.vr.lite.ui.fragment.LocalVideoFragment;
import com.youku.vr.localvideo.LocalVideoUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends RecyclerSwipeAdapter implements ItemMarker {
    private int mode = 1;
    private LayoutInflater inflater;
    private boolean pendingRefresh = false;
    /**
     * Overwritten on every bind, so it refers to the most recently bound row.
     */
    LocalVideoViewHolder lastBoundHolder;
    private List<LocalVrVideoInfo> videos;
    public List<LocalVrVideoInfo> selectedVideos;
    boolean editMode;
    private LocalVideoFragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((LocalVideoViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((LocalVideoViewHolder) holder);
    }

    public LocalVideoAdapter(LocalVideoFragment localVideoFragment) {
        this.fragment = localVideoFragment;
        videos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        this.inflater = LayoutInflater.from(fragment.getActivity());
        // Single mode lets only one swipe row stay open at a time.
        setMode(Attributes.Mode.Single);
    }

    public LocalVideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.swipe_recyclerview_item, parent, false);
        return new LocalVideoViewHolder(inflater, view, this, this);
    }

    public void bindViewHolder(final LocalVideoViewHolder holder, final int position) {
        lastBoundHolder = holder;
        holder.bind(position, videos != null ? (videos.get(position)) : null, editMode);
        // The listener captures the position at bind time. Removing a row therefore needs the
        // following rows rebound so that their captured positions move up.
        holder.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.b(holder.getSwipeLayout());
                videos.remove(position);
                notifyItemRemoved(position);
                // Rebinds from the removed position onward. Removing index 2 of 6 rebinds the 4
                // rows that follow with their new positions.
                notifyItemRangeChanged(position, videos.size());
                mItemManger.a();
            }
        });
        // Registers the row with the swipe item manager under this position, so its open or closed
        // state follows the position.
        mItemManger.bindView(holder.itemView, position);
    }

    public void setVideos(ArrayList<LocalVrVideoInfo> videoInfo) {
        videos.clear();
        // The given list is copied into the adapter's own list, which is then shown in full.
        videos.addAll(videoInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void recycleViewHolder(LocalVideoViewHolder holder) {
        if(holder!=null){
            holder.reset();
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    public void deleteVideo(final LocalVrVideoInfo vrVideoInfo, final int index) {
        boolean deleteSuccess = LocalVideoUtils.deleteVideoMediaInfo(fragment.getActivity(),
                vrVideoInfo.filePath);

        if (deleteSuccess) {
            // The row leaves the list only after the media entry was deleted. No change
            // notification is sent here, so the caller must refresh the view.
            videos.remove(vrVideoInfo);
        } else {
            Logger.error("delete fail");
        }
    }

    public String[] getFilePaths(int index) {
        // Returns paths from index to the end. Five videos and index 2 give the paths of items 2,
        // 3 and 4; an index equal to the size gives an empty array.
        String[] filePath = new String[videos.size() - index];
        for (int i = index; i < videos.size(); i++) {
            filePath[i - index] = videos.get(i).filePath;
        }
        return filePath;
    }

    public void setEditMode(boolean edited) {
        if (fragment != null) {
            if (edited) {
                fragment.onEnterEditMode();
            }
            toggleEditMode();
        }
    }

    /**
     * The fragment is told before the flag is cleared. No rebind happens, so rows keep their edit
     * look until the next refresh.
     */
    public void exitEditMode() {
        if (fragment != null) {
            fragment.onExitEditMode();
        }
        clearEditMode();
    }

    /**
     * Because of postfix, the fragment is told the count from before the change, then stores the
     * changed value. Deselecting at a count of 3 reports 3 and stores 2.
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

    public void toggleEditMode() {
        if (editMode) {
            editMode = false;
            // Turning edit mode off resets the fragment's count to 0 but keeps selectedVideos.
            fragment.setSelectedCount(0);
        } else {
            editMode = true;
        }
        notifyDataSetChanged();
    }

    public void clearEditMode() {
        editMode = false;
    }

    public void selectVideo(LocalVrVideoInfo video) {
        // contains relies on LocalVrVideoInfo equality, so an equal video already in the list is
        // not added or counted again.
        if (!selectedVideos.contains(video)) {
            selectedVideos.add(video);
            updateSelectedCount(true, -1);
        }
    }

    public void deselectVideo(LocalVrVideoInfo video) {
        if (video != null) {
            if (selectedVideos != null && selectedVideos.contains(video)) {
                selectedVideos.remove(video);
                updateSelectedCount(false, -1);
            }
        }
    }

    public LocalVideoFragment getFragment() {
        return fragment;
    }
}
