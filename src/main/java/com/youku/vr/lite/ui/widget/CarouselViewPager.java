package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page every few seconds while its life cycle is active (1, from the start).
 */
public class CarouselViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private int lifeCycle = 1;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 starts the turning of pages, 0 stops it.
     */
    public void setLifeCycle(int lifeCycle) {
        this.lifeCycle = lifeCycle;
        removeCallbacks(turnPage);
        if (lifeCycle == 1) {
            postDelayed(turnPage, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLifeCycle(lifeCycle);
    }
}
