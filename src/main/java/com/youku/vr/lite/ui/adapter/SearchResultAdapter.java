/*
 * Adds a fixed header row at position 0 in front of the search results, so the result at list
 * index i shows at position i + 1. setSearchResults replaces all items and switches off loading
 * more pages, as results arrive in one batch. The header holder is a NoSearchResultItem; every
 * other row is a swipeable video row.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.VideoAndAction;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.ui.adapter.items.NoSearchResultItem;
import com.youku.vr.lite.ui.adapter.items.VideoViewHolder2;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

public class SearchResultAdapter extends VideoListAdapter {
    private final static int FIRST_ITEM_TYPE = 0;
    private final static int VIDEO_TYPE = 1;

    public SearchResultAdapter(SearchResultFragment fragment, int type) {
        super(fragment, type);
    }

    public VideoViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        VideoViewHolder2 holder = null;
        // Any view type other than 0 or 1 yields a null holder.
        switch (viewType) {
            case VIDEO_TYPE:
                view = inflater.inflate(R.layout.swipe_recyclerview_item, parent, false);
                holder = new VideoViewHolder2(inflater, view, listType, this, fragment);
                break;
            case 0:
                view = inflater.inflate(R.layout.no_search_result_header, parent, false);
                holder = new NoSearchResultItem(inflater, view, listType, this, fragment);
                break;
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 binds the header with no data. Other positions read the item one place
        // earlier, so position 3 shows item 2.
        if (position - 1 < 0 && holder instanceof NoSearchResultItem) {
            ((NoSearchResultItem) holder).bind((VisibilityItem) null);
        } else {
            ((VideoViewHolder2) holder).bind(position,
                    getItems() != null ? (VideoAndAction) getItems().get(position - 1) : null
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The size test passes for any non-null list. The type therefore depends only on whether
        // the position is 0.
        if (getItems() != null && getItems().size() >= 0) {
            return position == 0 ? FIRST_ITEM_TYPE : VIDEO_TYPE;
        } else {
            return -1;
        }
    }

    /**
     * The header row comes before the items.
     */
    @Override
    public int getItemCount() {
        // Always at least 1, for the header alone. For example, 10 results give 11 positions.
        return items.size() + 1;
    }

    public boolean setSearchResults(VideoAndActionList videoAndActionList) {
        boolean updated = false;
        // Search results are one complete batch, so loading more is turned off before anything
        // else.
        setHasMore(false);
        if (videoAndActionList != null && videoAndActionList.getData() != null) {
            items.clear();
            items.addAll(videoAndActionList.getData());
            notifyDataSetChanged();
            updated = true;
        } else {
            // A null response empties the items, but the view is not notified.
            items.clear();
        }
        return updated;
    }
}
