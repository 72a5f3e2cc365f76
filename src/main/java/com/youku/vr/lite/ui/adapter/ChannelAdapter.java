/*
 * Holds the subscribed channels for a RecyclerView page by page. updateChannels receives one
 * ContentList page: a first page replaces the list and later pages append, keeping only items that
 * are Channel instances. It also tells the fragment whether more pages remain to be loaded.
 * Binding the last row cancels the fragment's loading state.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.ui.adapter.items.ChannelViewHolder;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.fragment.SubscribeListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Channel> channels = new ArrayList<Channel>();
    BaseListFragment fragment;
    SubscribeListFragment.IndexListener callback;
    int type;

    public ChannelAdapter(BaseListFragment f, int type, SubscribeListFragment.IndexListener callback) {
        this.fragment = f;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChannelViewHolder) holder).bind(channels.get(position), position, getItemCount());
        // Reached when the last row is bound, which means everything loaded so far is on screen.
        if (position >= getItemCount() - 1) {
            fragment.cancelLoading();
        }
    }

    public ChannelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ChannelViewHolder holder = new ChannelViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_user_subscribe_item, parent, false),
                type,
                callback);
        return holder;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }


    public boolean updateChannels(ContentList contentList) {
        boolean updated = false;
        final int pageNumber = contentList.getPn();
        if (contentList != null && contentList.getContents() != null &&
                contentList.getTotal() != 0) {
            // The value captured here becomes the first inserted position when the change
            // notification is sent.
            int startPos = 0;
            if (pageNumber <= 1) {
                channels.clear();
                startPos = 0;
            } else {
                startPos = channels.size();
            }
            for (BaseContent content : contentList.getContents()) {
                if (content instanceof Channel) {
                    channels.add((Channel) content);
                }
            }
            // Assumes 20 entries per earlier page and counts every content in this page, Channel
            // or not. For example, page 3 with 12 contents gives 2 * 20 + 12 = 52; with a total of
            // 60, loading more goes on.
            int totalcount = (pageNumber - 1) * 20 + contentList.getContents().size();
            if (totalcount < contentList.getTotal()) {
                fragment.startLoadMore();
            } else {
                fragment.stopLoadMore();
            }
            if (pageNumber <= 1) {
                notifyDataSetChanged();
            } else {
                // Only the Channel items appended on this call are announced. With 40 rows already
                // present and 15 new channels, the range inserted is 40 to 54.
                notifyItemRangeInserted(startPos, channels.size() - startPos);
            }
            updated = true;
        } else {
            // An empty page, or a total of 0, stops further loading. For a first page the old
            // channels are also dropped, with no change notification sent.
            fragment.stopLoadMore();
            if (pageNumber <= 1) {
                channels.clear();
            }
        }
        return updated;
    }

    public List<Channel> getChannels() {
        return this.channels;
    }

    /**
     * Returns false when the index is past the end. The adapter is not notified here, so the
     * caller has to notify the view after a removal.
     */
    public boolean removeChannel(int index) {
        boolean result = false;
        if (channels != null && channels.size() > 0 && index < channels.size()) {
            channels.remove(index);
            result = true;
        }
        return result;
    }
}
