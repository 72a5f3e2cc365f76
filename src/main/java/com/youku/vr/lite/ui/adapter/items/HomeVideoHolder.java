/*
 * Shows a video card in the home list layout and replaces play() so playback goes through the
 * Share service. The category id sent with the request comes from the hosting activity, which must
 * be a CategoryVideoListActivity for the cast in play() to succeed. Nothing is played when the
 * activity reference gives null or no video is bound.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

public class HomeVideoHolder extends VideoItem {

	private CardView cardView2;

	public HomeVideoHolder(Activity activityRef, View itemView, int type, final String playSource) {
		super(activityRef, itemView, type,null, true, playSource);
		
		cardView2 = (CardView) itemView.findViewById(R.id.video_item);
	}

	@Override
	public void play() {
		Activity activity = activityRef.get();
		if(activity != null && video != null) {
			Share shareService = ServiceLocator.getService(Share.class);
			// The "click" argument and the current tab name go with the request along with the
			// video id and the category id.
			shareService.shareContent(activity, video.getVideoID(), ((CategoryVideoListActivity) activity).getCategory().getId(), 1, playSource, "click",null,HomeActivity.currentTabName);
		}
	}
	
}
