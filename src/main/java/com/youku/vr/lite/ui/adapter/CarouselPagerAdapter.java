/*
 * Makes a ViewPager appear endless by reporting ten times the real page count and mapping each
 * position back with a modulo. After each update, finishUpdate jumps from either end of that range
 * to an equivalent position, without animation. Subclasses supply getRealCount and createPage.
 * createPage must add its view to the container and return that same view, because
 * isViewFromObject compares by identity and destroyItem removes it.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.annotation.IntRange;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vr.lite.ui.widget.CarouselViewPager;

/**
 * 用来处理无限循环 viewpager 的逻辑
 *
 */

public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter {
    private V pager;

    public CarouselPagerAdapter(V pager) {
        this.pager = pager;
    }

    /**
     * 当有多页时，显示多页进行循环。
     */
    @Override
    public final int getCount() {
        long count = getRealCount();
        // With 4 real pages the pager reports 40. A count of 0 or 1 is returned unchanged, so a
        // single page does not loop.
        if(count > 1 && getRealCount() * 10 <= Integer.MAX_VALUE) count = getRealCount() * 10;
        return (int)count;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // With 4 real pages, position 13 shows page 1.
        return createPage(container, position % getRealCount());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 当滑动到第一/最后一项时，跳到显示同一页的位置，以便继续循环。
     */
    @Override
    public final void finishUpdate(ViewGroup container) {
        if(getCount() > 1) {
            int currentItem = pager.getCurrentItem();
            if (currentItem == 0) {
                // With 4 real pages, landing on 0 jumps to 4 (page 0 again) and landing on 39
                // jumps to 3 (page 3 again), so there is always room to keep swiping.
                pager.setCurrentItem(getRealCount(), false);

            } else if (currentItem == getCount() - 1) {
                pager.setCurrentItem(getRealCount() - 1, false);
            }
        }
    }

    @IntRange(from = 0)
    public abstract int getRealCount();

    public abstract Object createPage(ViewGroup container, int position);
}
