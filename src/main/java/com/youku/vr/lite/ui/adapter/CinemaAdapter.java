/*
 * A BaseListAdapter with a single view type, where every row is a CinemaVideoHolder built from the
 * cinema item layout. Binding stores the row position in the holder, which onViewRecycled later
 * uses, and passes the matching VisibilityItem. When the last row is bound, the adapter asks the
 * host to cancel loading.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.adapter.items.CinemaVideoHolder;
import com.youku.vr.lite.ui.adapter.items.ItemViewHolder;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.fragment.BaseListFragment;

public class CinemaAdapter extends BaseListAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCinemaHolder(parent, viewType);
    }

    public CinemaAdapter(BaseListFragment host, VisibilityItem.VisibilityCallback itemListener, int columns) {
        super(host, itemListener, columns);
    }

    public ItemViewHolder createCinemaHolder(ViewGroup parent, int viewType) {
        // Uses the host's activity and context, so the fragment must be attached when rows are
        // created.
        return new CinemaVideoHolder(host.getActivity(), LayoutInflater.from(parent.getContext()).inflate(R.layout.fregment_cinema_video_item, parent, false), columns, host.getContext().getString(R.string.play_error_source_v2_header), null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder != null && holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).position = position;
            ((ItemViewHolder) holder).bindContent(items != null ? items.get(position) : null);
            // Binding the final row counts as reaching the end. With 12 rows, binding position 11
            // calls cancelLoading.
            if(position >= getItemCount() - 1) {
                host.cancelLoading();
            }
        }
    }
}
