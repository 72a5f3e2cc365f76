/*
 * Base for paged RecyclerView lists, with each content wrapped in a VisibilityItem that carries
 * itemListener. appendContents adds a page and replaceContents swaps the whole list. Both compare
 * the row count, minus getHeaderCount, against the list's server total. When everything has
 * arrived, or the input is null, they clear hasMore and call host.startLoadMore; otherwise they
 * call host.stopLoadMore. Subclasses create and bind the view holders. When a holder is recycled,
 * its stored position is used to report the item through host.onItemChanged.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.ui.adapter.items.ItemViewHolder;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.fragment.BaseListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int columns;
    public boolean hasMore = true;
    /**
     * Copy-on-write, so each add or clear copies the backing array and readers iterate over a
     * stable snapshot.
     */
    public List<VisibilityItem> items = new CopyOnWriteArrayList<>();
    public BaseListFragment host;
    public VisibilityItem.VisibilityCallback itemListener;

    public BaseListAdapter(BaseListFragment host, VisibilityItem.VisibilityCallback itemListener, int columns) {
        this.host = host;
        this.itemListener = itemListener;
        this.columns = columns;
    }

    public List<VisibilityItem> getItems() {
        return items;
    }

    public void appendContents(ContentList contentList) {
        if(contentList != null && contentList.getContents() != null) {
            // Taken before adding, so the insert notice covers only the new rows. For example,
            // with 10 rows held and a page of 5 in a list totalling 15, 15 - 0 >= 15 clears
            // hasMore and rows 10 to 14 are reported inserted.
            int startPosition = getItemCount();
            for(int i = 0; i < contentList.getContents().size(); i++) {
                VisibilityItem item = new VisibilityItem(itemListener, contentList.getContents().get(i));
                items.add(item);
            }
            // appendContents never sets hasMore back to true. Only replaceContents can re-enable
            // paging.
            if (getItemCount() - getHeaderCount() >= contentList.getTotal()) {
                host.startLoadMore();
                hasMore = false;
            } else {
                host.stopLoadMore();
            }
            notifyItemRangeInserted(startPosition, getItemCount() - startPosition);
        } else {
            host.startLoadMore();
            hasMore = false;
        }
    }

    public void replaceContents(ContentList contentList) {
        if(contentList != null && contentList.getContents() != null) {
            // The new items are built first, so the shared list is cleared and refilled in two
            // quick writes instead of one write per item.
            List<VisibilityItem> temp = new ArrayList<VisibilityItem>();
            for(int i = 0; i < contentList.getContents().size(); i++) {
                VisibilityItem item = new VisibilityItem(itemListener, contentList.getContents().get(i));
                temp.add(item);
            }
            items.clear();
            items.addAll(temp);
            if (getItemCount() - getHeaderCount() >= contentList.getTotal()) {
                host.startLoadMore();
                hasMore = false;
            } else {
                hasMore = true;
                host.stopLoadMore();
            }
            notifyDataSetChanged();
        } else {
            host.startLoadMore();
            hasMore = false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if(holder != null && holder instanceof ItemViewHolder) {
            // The holder's position may point past the end if the list shrank since binding, so
            // the item is reported only while it still exists.
            if (items != null && items.size() > ((ItemViewHolder) holder).position) {
                VisibilityItem item = items.get(((ItemViewHolder) holder).position);
                host.onItemChanged(item, ((ItemViewHolder) holder).position);
            }
            ((ItemViewHolder) holder).onRecycled();
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Subclasses with header rows override this, so the comparisons against the total count
     * content rows only.
     */
    public int getHeaderCount() {
        return 0;
    }
}
