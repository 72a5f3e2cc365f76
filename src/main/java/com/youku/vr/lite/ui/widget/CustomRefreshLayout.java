/*
 * Adds load-more to pull-to-refresh by watching touches. dispatchTouchEvent spots an upward swipe
 * that ends while the first RecyclerView inside cannot scroll further down, and calls
 * setLoading(true). The loadingMore and listEnded flags guard setLoading, so only one load runs at
 * a time and none starts while a refresh is shown.
 */
package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * SwipeRefreshLayout that also loads more: an upward drag at the end of its list starts a load
 * (RefreshDelegate.onPullStart, then OnLoadListener.onLoadMore) until setLoading(false) or
 * hideLoadMore ends it (onPullEnd). startLoadMore marks the end of the list, where no more is
 * loaded; stopLoadMore offers loading again.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoadMore();
    }

    public interface RefreshDelegate {
        void onPullStart();

        void onPullEnd();
    }

    private OnLoadListener onLoadListener;
    private RefreshDelegate refreshDelegate;
    /**
     * True from the start of a load until setLoading(false) or hideLoadMore; isLoadMoreVisible and
     * isLoadingMore both read it.
     */
    private boolean loadingMore;
    private boolean listEnded;
    private float downY;
    private final int touchSlop;

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCustumRefreshDelegate(RefreshDelegate delegate) {
        this.refreshDelegate = delegate;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop) {
            View list = findList(this);
            // Without a RecyclerView nothing loads; canScrollVertically(1) being false means the
            // list cannot move further toward its end.
            if (list != null && !list.canScrollVertically(1)) {
                setLoading(true);
            }
        }
        // The event always goes on to SwipeRefreshLayout, so scrolling and pull-to-refresh still
        // work.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first search that returns the first RecyclerView, the layout itself included, or null.
     */
    private static View findList(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * true starts loading more, unless the list has ended or a refresh or load is running; false
     * ends a running load.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            if (!loadingMore && !listEnded && !isRefreshing()) {
                loadingMore = true;
                if (refreshDelegate != null) {
                    refreshDelegate.onPullStart();
                }
                if (onLoadListener != null) {
                    onLoadListener.onLoadMore();
                }
            }
        } else if (loadingMore) {
            // Ends the load only when one is running, so onPullEnd is not sent for a load that
            // never started.
            hideLoadMore();
        }
    }

    public void startLoadMore() {
        listEnded = true;
    }

    public void stopLoadMore() {
        listEnded = false;
    }

    public boolean isLoadMoreVisible() {
        return loadingMore;
    }

    /**
     * Clears the flag and calls onPullEnd even when no load was running.
     */
    public void hideLoadMore() {
        loadingMore = false;
        if (refreshDelegate != null) {
            refreshDelegate.onPullEnd();
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }
}
