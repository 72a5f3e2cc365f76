/*
 * Keeps the activity's content view sized to the visible part of its window. A global layout
 * listener measures the visible display frame after each layout pass. When that height changes,
 * the view's height is set from it and a new layout is requested.
 */
package com.youku.vr.baseproject.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
	private View contentView; // 以contentView为基准
	private FrameLayout.LayoutParams layoutParams;
	private int lastVisibleHeight;

	public SoftKeyboardResizer(Activity activity) {
		// 一个ViewTypeRoot就一个contentView，android.R.id.content这个常量不管内容如何变化，这个值都不变
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
		this.contentView = frameLayout.getChildAt(0);
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 层布局改变的监听器
					@Override
					public void onGlobalLayout() {
						adjustForKeyboard();
					}
				});
		// The params are changed in place, so the content view must sit in a FrameLayout for this
		// cast to succeed.
		this.layoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
	}

	private void adjustForKeyboard() {
		int visibleHeight = getVisibleHeight();
		if (visibleHeight != lastVisibleHeight) {
			int rootViewHeight = contentView.getRootView().getHeight();
			int delta = rootViewHeight - visibleHeight;
			// Example: root 2000px and visible 1200px give delta 800 > 500, so the height becomes
			// 1200. A delta of 300 counts as no keyboard and restores 2000.
			if (delta > rootViewHeight / 4) { // 键盘可见(软键盘高度超过了1/4屏幕)
				layoutParams.height = rootViewHeight - delta;
			} else {
				layoutParams.height = rootViewHeight;
			}

			contentView.requestLayout();
			// Storing the height means the layout pass triggered by requestLayout finds no change
			// and does not resize again.
			lastVisibleHeight = visibleHeight;
		}
	}

	private int getVisibleHeight() {
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top;
	}
}
