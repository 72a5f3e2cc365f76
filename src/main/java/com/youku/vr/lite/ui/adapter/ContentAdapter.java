/*
 * Builds and binds the rows of a list of video and live items on top of BaseListAdapter, which
 * supplies items, host, columns and the item count. getItemViewType maps each item's content to a
 * view type, onCreateViewHolder turns that type into a VideoItem or LiveItem, and onBindViewHolder
 * hands each holder its VisibilityItem and its position. Each VideoItem is given removeCallback so
 * it can ask the adapter to drop a row. The video holder bound at row 0 is remembered so
 * cancelVideoEdit can reach it.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.PopupHint;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.items.ItemViewHolder;
import com.youku.vr.lite.ui.adapter.items.LiveItem;
import com.youku.vr.lite.ui.adapter.items.VideoItem;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.fragment.BaseVideoFragment;

public class ContentAdapter extends BaseListAdapter {

    public ContentAdapter(BaseListFragment fragment, VisibilityItem.VisibilityCallback callback, int listType) {
        super(fragment, callback, listType);
    }

    /**
     * Type 1 builds a VideoItem and type 2 a LiveItem, both from the same layout and sharing the
     * adapter's column count; any other type, such as 0, leaves holder null.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new VideoItem(host.getActivity(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_list_item_video_layout, parent, false), columns, removeCallback,
                        true, null);
                break;
            case 2:
                holder = new LiveItem(host.getActivity(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_list_item_video_layout, parent, false),
                        columns, true, null);
                break;
        }

        return holder;
    }

    /**
     * Holder bound at position 0, kept only when it is a VideoItem; it is replaced whenever row 0
     * is rebound with a video holder, and cancelVideoEdit reads it.
     */
    VideoItem videoHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The position is stored on the holder before binding, so its dialog and dismiss handlers
        // report the row they belong to.
        if (holder != null && holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).position = position;

            VisibilityItem item = null;
            if (items != null) {
                item = items.get(position);
            }
            ((ItemViewHolder) holder).bindContent(item);

            // Binding the last row, for example position 9 of 10 items, cancels the host's loading
            // state.
            if (position >= getItemCount() - 1) {
                host.cancelLoading();
            }

            if (holder instanceof VideoItem && position == 0) {
                videoHolder = (VideoItem) holder;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (items == null && items.get(position) == null) {
            type = 0;
        } else {
            BaseContent content = items.get(position).getContent();

            // Video maps to 1 and LiveVideo to 2; any other content type also falls back to 1, so
            // it is drawn by a VideoItem.
            if (content instanceof Video) {
                type = 1;
            } else if (content instanceof LiveVideo) {
                type = 2;
            } else {
                type = 1;
            }
        }

        return type;
    }

    /**
     * Removes the row at position when it is in range and returns whether it did; for -1, or for a
     * position at or past items.size(), nothing changes and false comes back. When the host is a
     * BaseVideoFragment with a live activity, a popup hint is shown over its RecyclerView before
     * the row goes.
     */
    private Selectable removeCallback = new Selectable() {
        @Override
        public boolean isSelectable(int position) {
            boolean removed = false;

            if (position >= 0 && position < items.size()) {
                if (host instanceof BaseVideoFragment) {
                    ((BaseVideoFragment) host).getLastVisiblePosition();

                    FragmentActivity activity = host.getActivity();
                    if (activity != null) {
                        PopupHint toast = new PopupHint(activity, host.getRecyclerView());
                        toast.show(host.getString(R.string.video_uninterested_hint), false);
                    }
                }

                items.remove(position);
                notifyItemRemoved(position);

                // Rebinding every row also refreshes the position each holder stores, which drops
                // by one for the rows after the removed one.
                notifyDataSetChanged();

                removed = true;
            }

            return removed;
        }
    };

    /**
     * Calls onLayoutReady on the remembered first-row VideoItem; nothing happens if no video
     * holder has been bound at row 0.
     */
    public void cancelVideoEdit() {
        if (videoHolder != null) {
            videoHolder.onLayoutReady();
        }
    }
}
