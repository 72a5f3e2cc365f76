/*
 * Backs a category page list with one header row at adapter position 0 followed by the content
 * items, so list indexes are adapter positions minus getHeaderCount(). getItemViewType picks a
 * type number from the item's content and the category type, and createItemHolder turns that
 * number into a layout and holder. The constructor copies the play source, category id and
 * category type from a CategoryFragment host; the holders then receive them. Binding shifts each
 * position by the header count, and binding the last row calls host.cancelLoading().
 */
package com.youku.vr.lite.ui.adapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.fragment.CategoryFragment;

public class CategoryContentAdapter extends com.youku.vr.lite.ui.adapter.ContentAdapter {
	
	/**
	 * Play source from the host fragment, handed to every holder created here.
	 */
	private String channelId;
	/**
	 * Stays -1 when the host has no category, so getItemViewType never returns 3 in that case.
	 */
	private int categoryType = -1;
	/**
	 * Passed to CinemaVideoHolder as its source id; stays null when the host has no category.
	 */
	private String categoryId = null;
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {
		return createItemHolder(arg0, type);
	}

	/**
	 * Reads the host field after the superclass constructor has run; a host that is not a
	 * CategoryFragment leaves all three fields at their defaults.
	 */
	public CategoryContentAdapter(BaseListFragment fragment, VisibilityItem.VisibilityCallback visibilityCallback, int dataType) {
		super(fragment, visibilityCallback, dataType);
		if(this.host instanceof CategoryFragment){
			CategoryFragment categoryFragment = (CategoryFragment)this.host;
			this.channelId = categoryFragment.getPlaySource();
			Category category = categoryFragment.getCategory();
			if(category != null){
				this.categoryId = category.getId();
				this.categoryType = category.getType();
			}
		}
	}

	@Override
	public ItemViewHolder createItemHolder(android.view.ViewGroup arg0,
			int type) {
		ItemViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(arg0.getContext());
		View v;
		// Types 1 to 4 match getItemViewType; any other type, including 0, gets no layout and a
		// null holder.
		switch (type) {
		case 1:
			v = inflater.inflate(R.layout.category_header, arg0 ,false);
			holder = new CategoryHolder(host.getActivity(), v, columns,channelId);
			break;
		case 2:
			v = inflater.inflate(R.layout.home_list_item_video_layout, arg0, false);
			holder = new HomeVideoHolder(host.getActivity(), v, columns, channelId);
			break;
		case 3:
			v = inflater.inflate(R.layout.fregment_channel_page_video_item, arg0, false);
			holder = new ChannelVideoViewHolder(host.getActivity(), v, columns, channelId);
			break;
		case 4:
			v = inflater.inflate(R.layout.fregment_cinema_video_item, arg0, false);
			holder = new CinemaVideoHolder(host.getActivity(), v, columns, channelId, this.categoryId);
			break;
		default:
			holder = null;
		}
		return holder;
	};

	@Override
	public int getItemCount() {
		// One header row is added to the items, so 10 items give 11 rows, while a null list gives
		// 0 rows and no header.
		return items == null ? 0 : items.size() + getHeaderCount();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder arg0, int arg1) {
		// Adapter position 0 maps to -1 (the header), and position 1 to list index 0.
		int pos = arg1 - getHeaderCount();
		// The header binds no content and then shows the fragment's category, which needs the host
		// to be a CategoryFragment.
		if (pos < 0 && arg0 instanceof CategoryHolder) {
			((CategoryHolder) arg0).bindContent((VisibilityItem) null);
			((CategoryHolder) arg0).bindCategory(((CategoryFragment)host).getCategory());
		}else {
			// CinemaVideoHolder is also an ItemViewHolder, so it has to be tested first to take
			// its own branch.
			if(arg0 instanceof CinemaVideoHolder){
				VisibilityItem model = items == null ? null : items.get(pos);
				((CinemaVideoHolder)arg0).position = pos;
				((CinemaVideoHolder)arg0).bindContent(model);
			}else if (arg0 instanceof ItemViewHolder) {
				ItemViewHolder holder = (ItemViewHolder) arg0;
				VisibilityItem model = items == null ? null : items.get(pos);
				holder.position = pos;
				holder.bindContent(model);
			}
			// True only for the last adapter position: with 10 items and one header the count is
			// 11, so position 10 triggers it.
			if (arg1 >= getItemCount() - 1) {
				host.cancelLoading();
			}
		}
	};

	@Override
	public int getItemViewType(int position) {
		if (items == null && items.get(position) == null) {
			return 0;
		}
		if (position == 0) {
			return 1;
		}
		// Items are indexed past the header: adapter position 3 reads item 2.
		BaseContent content = items.get(position - getHeaderCount()).getContent();
		if (content instanceof Video) {
			final Video video = (Video) content;
			// In a category of type 6 every video uses the channel layout, whatever the video's
			// own type.
			if (this.categoryType == 6) {
				return 3;
			}
			if (video.getType() == 2) {
				return 4;
			}
			return 2;
		} else {
			return 2;
		}
	};

	@Override
	public int getHeaderCount() {
		return 1;
	}
}
