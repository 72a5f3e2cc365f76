/*
 * ViewPager whose paging can be frozen. While noScroll is set, it refuses touch input and ignores
 * programmatic page changes made through either setCurrentItem overload.
 */
package com.youku.vr.lite.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LocalViewPager extends ViewPager {

    private boolean noScroll = false;

    public LocalViewPager(Context context) {
        super(context);
    }

    public LocalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }
    
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When frozen, this returns false, so swipes never move the pager and the event is
        // reported to the parent as unhandled.
        return noScroll ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting while frozen lets child pages still receive their own touches.
        return noScroll ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A page change requested while frozen is dropped, not queued, so clearing noScroll later
        // does not replay it.
        if (!noScroll) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (!noScroll) {
            super.setCurrentItem(item);
        }
    }

}
