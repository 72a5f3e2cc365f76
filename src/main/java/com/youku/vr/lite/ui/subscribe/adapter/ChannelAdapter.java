/*
 * Backs the subscription list with a list of Channel rows plus an optional leading header row. The
 * fragment sets the mode and header count and then appends or replaces rows. Each of those calls
 * compares the rows held with the reported total to set hasMore and to call startLoadMore or
 * stopLoadMore on the fragment. The view type for a position picks the holder, and binding shifts
 * the position by the header count before looking up the channel.
 */
package com.youku.vr.lite.ui.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.ui.adapter.items.BaseCategoryHolder;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.subscribe.SubscribeFragment;
import com.youku.vr.lite.ui.channel.ChannelCardItem;
import com.youku.vr.lite.ui.channel.ChannelItem;
import com.youku.vr.lite.ui.channel.ChannelItemHolder;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {
    private BaseListFragment fragment;
    /**
     * Handed unchanged to every row holder.
     */
    private int type;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseCategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    // 页面来源
    private String pageLabel;

    /**
     * Reads the fragment's context at once, so the fragment must already be attached; setMode
     * later replaces this starting label.
     */
    public ChannelAdapter(BaseListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
        pageLabel = fragment.getContext().getString(R.string.play_error_source_v2_subscribed_recommend_page);
    }

    /**
     * Types 1, 2 and 3 map to ChannelCardItem, ChannelItem and the header-layout
     * ChannelItemHolder; any other type, such as the -1 returned for an empty list, yields null.
     */
    public BaseCategoryHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseCategoryHolder holder = null;

        switch (viewType) {
            case 1:
                holder = new ChannelCardItem(fragment, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_list_item, parent, false), type, null);
                break;
            case 2:
                holder = new ChannelItem(fragment.getActivity(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fregment_channel_item, parent, false), type, null);
                break;
            case 3:
                holder = new ChannelItemHolder(fragment.getActivity(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fregment_channel_header_item, parent, false), type, null);
                break;
        }
        return holder;
    }

    public void bindItem(BaseCategoryHolder holder, int position) {
        // Header positions give a negative pos and are not bound here. Take one header and 40
        // channels: position 40 gives pos 39, and 39 % 20 = 19 and 39 >= 41 - 1 - 1, so
        // cancelLoading runs. With 35 channels the last pos is 34 and 34 % 20 = 14, so it does not
        // run.
        int pos = position - getHeaderCount();
        if (pos < 0 || pos >= channels.size())
            return;
        holder.position = pos;

        Channel channel = channels.get(pos);
        if (holder instanceof ChannelCardItem)
            ((ChannelCardItem) holder).bind(channel, channels.size(), hasMore, pageLabel);
        else if (holder instanceof ChannelItem) {
            ((ChannelItem) holder).bind(channel, channels.size(), hasMore, pageLabel);
        }
        // 绑定到一页中最后一项且位于列表末尾时通知 fragment
        if (pos % 20 >= 19 && pos >= getItemCount() - getHeaderCount() - 1) {
            fragment.cancelLoading();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Outside subscribed mode every row is type 1. In subscribed mode, leading positions are
        // 3, type-5 channels are 2 or 1 depending on the view, and other channel types give -1.
        if (channels == null || channels.size() <= 0)
            return -1;
        if (!subscribedMode)
            return 1;
        if (subscribedMode && position <= getHeaderCount() - 1)//切换模式处理
            return 3;
        else if (subscribedMode && channels.get(position - getHeaderCount()).getType() == 5) {
            if (null == fragment.getContext() || !(fragment instanceof SubscribeFragment) || ((SubscribeFragment) fragment).isOnlyRecommend()) {
                return 2;  // 纯推荐
            } else {
                return 1;  // 关注或者推荐
            }
        } else
            return -1;
    }

    private List<Channel> channels = new ArrayList<>();
    private boolean subscribedMode = true;

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Ignored in the recommend-only view, so the header count there stays at its initial 0
     * whatever showResult requests.
     */
    public void setHeaderCount(int headerCount) {
        if (!((SubscribeFragment) fragment).isOnlyRecommend())
            this.headerCount = headerCount;
    }

    private int headerCount = 0;
    /**
     * Set by appendChannels and replaceChannels and passed to each bound row.
     */
    public boolean hasMore = true;

    @Override
    public int getItemCount() {
        // The header counts only while channels exist, so an empty list shows no header row
        // either.
        if (channels == null || channels.size() == 0)
            return 0;
        else return channels.size() + getHeaderCount();
    }

    public void appendChannels(ContentList list) {
        // Null contents mark the end and leave the rows untouched.
        if (list == null || list.getContents() == null) {
            hasMore = false;
            fragment.startLoadMore();
            return;
        }
        // Read before adding, so the first append starts at 0: with one header and 20 new
        // channels, positions 0 to 20 are inserted, header included. Holding 40 of a total of 45
        // keeps hasMore true, and 45 of 45 ends it.
        int position = getItemCount();
        for (int i = 0; i < list.getContents().size(); i++) {
            Channel channel = (Channel) list.getContents().get(i);
            channels.add(channel);
        }
        if (getItemCount() - getHeaderCount() >= list.getTotal()) {  // 暂时总数len == total, hasmore = false;
            fragment.startLoadMore();
            hasMore = false;
        } else {
            fragment.stopLoadMore();
            hasMore = true;
        }
        notifyItemRangeInserted(position, getItemCount() - position);
    }

    public void replaceChannels(ContentList list) {
        // hasMore starts true again; a null list then clears it without touching the old rows.
        hasMore = true;
        if (list == null || list.getContents() == null) {
            fragment.startLoadMore();
            hasMore = false;
            return;
        }
        // Every row may move, so the whole set is cleared and then announced with
        // notifyDataSetChanged.
        channels.clear();
        for (int i = 0; i < list.getContents().size(); i++) {
            Channel channel = (Channel) list.getContents().get(i);
            channels.add(channel);
        }
        if (getItemCount() - getHeaderCount() >= list.getTotal()) {
            fragment.startLoadMore();
            hasMore = false;
        } else {
            fragment.stopLoadMore();
            hasMore = true;
        }
        notifyDataSetChanged();
    }

    public boolean isSubscribedMode() {
        return subscribedMode;
    }

    // 设置模式
    public void setMode(boolean selected, boolean loginState) {
        // Callers here pass the fragment's recommend-only flag as the second argument. In
        // subscribed mode it picks the discover label when set and the recommend label otherwise;
        // outside subscribed mode the subscribed label is used. With no context the label keeps
        // its previous value.
        this.subscribedMode = selected;
        Context context = fragment.getContext();
        if (context != null) {
            if (selected) {
                if (loginState)
                    pageLabel = context.getString(R.string.play_error_source_v2_subscrib_discover_page);
                else pageLabel = context.getString(R.string.play_error_source_v2_subscribed_recommend_page);
            } else {
                pageLabel = context.getString(R.string.play_error_source_v2_subscribed_page);
            }
        }
    }
}
