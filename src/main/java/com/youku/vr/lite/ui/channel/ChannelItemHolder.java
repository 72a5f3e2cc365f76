/*
 * Adds nothing to BaseCategoryHolder; numCol goes where other holders pass the row position.
 */
package com.youku.vr.lite.ui.channel;

import android.app.Activity;
import android.view.View;

import com.youku.vr.lite.ui.adapter.items.BaseCategoryHolder;

public class ChannelItemHolder extends BaseCategoryHolder {
	public ChannelItemHolder(Activity context, View itemView, int numCol,String playSource) {
		super(context, itemView, numCol,playSource);
	}
}
