/*
 * A placeholder row for a search with no results. It hands only the item view, view type and
 * fragment to VideoViewHolder2, and its bind and unbind methods are empty, so nothing changes
 * after it is constructed.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.view.LayoutInflater;
import android.view.View;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.VideoListAdapter;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

public class NoSearchResultItem extends VideoViewHolder2 {

    public NoSearchResultItem(LayoutInflater inflater, View itemView, int viewType, VideoListAdapter adapter, SearchResultFragment fragment) {
        super(null, itemView, viewType, null, fragment);
        inflater.inflate(R.layout.no_search_result, null);
    }

    @Override
    public void bindVideo(Video video) {
    }

    public void bind(VisibilityItem video) {

    }

    @Override
    public void unbind() {

    }

}
