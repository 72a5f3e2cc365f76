/*
 * When paging is off, the pager neither handles nor intercepts touches, so swipes never turn pages
 * and touches stay with its children or go to its parent. With smooth scrolling off, the
 * one-argument setCurrentItem jumps without animation.
 */
package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging and smooth scrolling can be switched off.
 */
public class NoScrollViewPager extends ViewPager{
    private boolean smoothScroll = true;

    private boolean pagingEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(pagingEnabled)
            return super.onTouchEvent(event);

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches with child pages.
        if(pagingEnabled)
            return super.onInterceptTouchEvent(event);

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setSmoothScroll(boolean enable) {
        smoothScroll = enable;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is redirected; setCurrentItem(item, smooth) still goes straight to
        // ViewPager.
        if(smoothScroll) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, false);
        }
    }
}
