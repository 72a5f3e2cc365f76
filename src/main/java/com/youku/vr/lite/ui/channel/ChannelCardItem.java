/*
 * Binds one channel to a card row by setting its title and avatar, fixing the container margins
 * from the row position, and choosing between an inner list of the channel's contents and an
 * empty-state text. The constructor looks up the container and empty-text views that bind uses
 * later. Each bind call replaces the adapter and the click listener.
 */
package com.youku.vr.lite.ui.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.home.holder.HomeCategoryHolder;
import com.youku.vr.lite.ui.sub.adapter.SubListAdapter;

public class ChannelCardItem extends HomeCategoryHolder {

	private RelativeLayout containerLayout;
	private TextView emptyText;

	public ChannelCardItem(BaseListFragment fragment, View view, int position,String playSource) {
		super(fragment, view, position, playSource);
		this.containerLayout = (RelativeLayout) view.findViewById(R.id.list_item_container);
		headerImg.setVisibility(View.VISIBLE);

		// This text stays hidden until bind finds that the channel has no contents.
		emptyText = (TextView) view.findViewById(R.id.drawer_empty_text);
		emptyText.setVisibility(View.GONE);
	}


	/**
	 * Nothing happens when the channel is null or the fragment has no context, so the views keep
	 * what they showed before. mItemNumber is used only to find the last row.
	 */
	public void bind(final Channel channel, int mItemNumber, boolean isHomeFragment,String playSource) {
		this.playSource = playSource;
		Context context = fragment.getContext();
		if(channel != null && context != null) {
			titleView.setText(channel.getName());
			loadAvatar(context, channel);
			ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams();
			// The params object is changed in place on every bind, so each branch sets both
			// margins. With 10 items outside the home fragment, position 9 gets the shadow-height
			// bottom margin, and every row except the first gets the header top margin.
			if (position == 0) {
				mMarginLayoutParams.bottomMargin = 0;
				mMarginLayoutParams.topMargin = (int) containerLayout.getContext().getResources().getDimension(R.dimen.subscribe_first_item_margintop);
			}else if (!isHomeFragment && position == (mItemNumber - 1)) {
				mMarginLayoutParams.bottomMargin = (int) recyclerView.getContext().getResources().getDimension(R.dimen.home_tab_shadow_height);
				mMarginLayoutParams.topMargin = (int) recyclerView.getContext().getResources().getDimension(R.dimen.home_list_item_header_margin_top);
			}else{
				mMarginLayoutParams.bottomMargin = 0;
				mMarginLayoutParams.topMargin = (int) recyclerView.getContext().getResources().getDimension(R.dimen.home_list_item_header_margin_top);
			}

			// A null or empty contents list shows the empty text and hides the inner list.
			if(channel.getContents() != null && channel.getContents().size() > 0) {
				emptyText.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				recyclerView.bringToFront();
			} else {
				emptyText.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				emptyText.bringToFront();
			}
			// The adapter gets the contents as they are, even when they are null or empty.
			SubListAdapter adapter = new SubListAdapter(fragment, null, this.index, channel.getContents(), false,false,this.playSource, 2);
			recyclerView.setAdapter(adapter);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceLocator.getService(Upgrader.class).install(fragment.getContext(), channel.getId(),null, 3);
				}
			});
		}
	}

	// Prefer the large avatar, fall back to the small one, else show the default image
	private void loadAvatar(Context context, Channel channel) {
		String avatarUrl = null;
		if (channel.getAvatar_large() != null && !CommonUtils.isStringEmpty(channel.getAvatar_large())) {
			avatarUrl = channel.getAvatar_large();
		}else if (channel.getAvatar() != null && !CommonUtils.isStringEmpty(channel.getAvatar())) {
			avatarUrl = channel.getAvatar();
		}
		// An avatar that CommonUtils.isStringEmpty reports as empty counts as missing, so the
		// default drawable is decoded on each such bind.
		if (avatarUrl == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_live_default_userimage);

			headerImg.setImageBitmap(bitmap);
			return;
		}
		headerImg.setImageURI(avatarUrl);
	}

}
