/*
 * Shared base for fragments that list video posters: it picks a list adapter by dataType, connects
 * paging and pull-to-refresh to the subclass's refreshData and loadMoreData, and plays a panorama
 * preview in one poster at a time. onVisibilityChanged records the latest poster row as
 * currentPoster. checkVisibilityTask runs on the shared handler after idle scrolls, resume and
 * list updates; it resets the old playingPoster and loads the current one. The handler,
 * scrollState and both poster fields are shared by these paths, and onDestroy clears pending
 * handler work before destroying both posters.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.adapter.BaseListAdapter;
import com.youku.vr.lite.ui.adapter.CinemaAdapter;
import com.youku.vr.lite.ui.adapter.ContentAdapter;
import com.youku.vr.lite.ui.adapter.items.CategoryContentAdapter;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.widget.VrPosterImageView;

public abstract class BaseVideoFragment extends BaseListFragment implements VisibilityItem.VisibilityCallback {
    /**
     * currentPoster is the last poster passed to onVisibilityChanged; playingPoster is the one
     * whose panorama checkVisibilityTask last loaded, and the two differ until that task runs
     * again.
     */
    private VrPosterImageView currentPoster, playingPoster;

    public abstract void refreshData();

    public abstract void loadMoreData();

    /**
     * Read by setupList: 3 builds a CinemaAdapter, 2 a CategoryContentAdapter, 9 builds no
     * adapter, and any other value a ContentAdapter; subclasses must set it before the view is
     * created.
     */
    public int dataType = 1;

    /**
     * Latest RecyclerView scroll state; checkVisibilityTask loads a panorama only while it equals
     * SCROLL_STATE_IDLE, and onScrolled forwards it to the calculator.
     */
    public int scrollState;
    public BaseListAdapter adapter;
    public Category category;
    public com.volokh.danylo.visibility_utils.a.c visibilityCalculator;
    public com.volokh.danylo.visibility_utils.scroll_utils.b scrollCalculator;

    /**
     * Carries checkVisibilityTask and the delayed reset posted in onStop; onDestroy removes
     * everything queued on it.
     */
    public Handler handler = new Handler();

    public LocalBroadcastManager broadcastManager;
    public boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed later by onDestroy to unregister refreshReceiver, so it must be set before any
        // destroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onItemChanged(com.volokh.danylo.visibility_utils.listitem.VisibilityPercentsProvider item, int position) {
        // Null items are dropped, so neither the calculator nor the superclass receives them.
        if (item != null) {
            visibilityCalculator.a(item, position);
            super.onItemChanged(item, position);
        }
    }

    public void onPageShow() {

    }

    public void onPageHide() {

    }

    public void onPageReselect() {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Any broadcast delivered to this receiver simply triggers the subclass reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(refreshReceiver);
        // Pending tasks are removed before the posters are destroyed, so a queued visibility check
        // or onStop reset cannot touch them afterwards.
        handler.removeCallbacksAndMessages(null);
        if (playingPoster != null) {
            playingPoster.destroyPanorama();
        }
        if (currentPoster != null) {
            currentPoster.destroyPanorama();
        }
    }

    @Override
    public View createViewWithLayout(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState, int layoutRes) {
        // Both this method and inflateContent call setupList after the superclass builds the view,
        // so the list is wired whichever entry point is used.
        View rootView = super.createViewWithLayout(inflater, container, savedInstanceState, layoutRes);
        setupList(container);
        return rootView;
    }

    @Override
    @Nullable
    public void inflateContent(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);
        setupList(container);
    }

    private void setupList(final ViewGroup container) {
        // Zero-sized SurfaceView attached to the container
        SurfaceView surfaceView = new SurfaceView(getActivity());
        container.addView(surfaceView);
        // addView gives the view default layout params, which is why the sizes can only be changed
        // after it is attached.
        surfaceView.getLayoutParams().width = 0;
        surfaceView.getLayoutParams().height = 0;
        // An adapter that already exists is kept, so rebuilding the view keeps the items that were
        // loaded before.
        if (adapter == null) {
            if (dataType == 3) {
                adapter = new CinemaAdapter(this, this, dataType);
            } else if (dataType == 2) {
                adapter = new CategoryContentAdapter(this, this, dataType);
            } else if (dataType != 9) {
                adapter = new ContentAdapter(this, this, dataType);
            }
        }
        // The override below also stores the adapter in the field, which the calculators and
        // listeners read.
        setAdapter(adapter);
        setPageListener(new PageListener() {
            @Override
            public void onLoadMore() {
                // When offline, paging is not attempted: the loading indicators are cleared and a
                // network error alert is shown instead.
                if (CommonUtils.isNetworkAvailable(container.getContext())) {
                    loadMoreData();
                } else {
                    hideLoading();
                    setLoading(false);
                    CommonUtils.showAlertDialog(getActivity(), "",
                            container.getContext().getString(R.string.net_error), true);
                }
            }

            @Override
            public void onRefresh2() {
                // A BaseActivity host reinitialises its views before the list data is reloaded.
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).onInitViews();
                }
                refreshData();
            }
        });

        // Both calculators are rebuilt on every setupList call, over the current adapter's items
        // and the current layout manager and RecyclerView.
        visibilityCalculator = new com.volokh.danylo.visibility_utils.a.d(new com.volokh.danylo.visibility_utils.a.b(), adapter.getItems());
        scrollCalculator = new com.volokh.danylo.visibility_utils.scroll_utils.b(getLayoutManager(), getRecyclerView());
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // On reaching idle with items, any pending check is replaced with a zero-delay
                // post, so it runs on a later message, after the calculator call and the
                // visible-range report below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
                    handler.removeCallbacks(checkVisibilityTask);
                    int first = getLayoutManager().findFirstVisibleItemPosition();
                    int last = getLayoutManager().findLastVisibleItemPosition();
                    handler.postDelayed(checkVisibilityTask, 0);
                    visibilityCalculator.a(scrollCalculator, first, last);
                    reportVisibleRange(first, last);
                }

                // While scrolling with more pages available, the method stops here; other cases
                // fall through to the offline check.
                if (adapter.hasMore() && newState != RecyclerView.SCROLL_STATE_IDLE && canLoadMore()) {
                    return;
                }

                // The alert shows only when the list is idle, offline, loading is allowed and more
                // pages remain.
                if (!CommonUtils.isNetworkAvailable(container.getContext())
                        && canLoadMore() && adapter.hasMore() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    CommonUtils.showAlertDialog(getActivity(), "",
                            container.getContext().getString(R.string.net_error), true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter.getItemCount() > 0) {
                    // The second argument is the visible count: first 3 and last 7 give 7 − 3 + 1
                    // = 5.
                    visibilityCalculator.a(scrollCalculator, getLayoutManager().findFirstVisibleItemPosition(),
                            getLayoutManager().findLastVisibleItemPosition() - getLayoutManager().findFirstVisibleItemPosition() + 1, scrollState);
                }

            }
        });

        // A null or empty item list starts the first load through onRetry.
        if (adapter.items == null || adapter.items.size() <= 0) {
            onRetry();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException if an adapter that is not a BaseListAdapter is
        // passed.
        this.adapter = (BaseListAdapter) adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(checkVisibilityTask);
        // On resume the check waits 1000 ms and replaces any pending one; notifyDataSetChanged
        // then rebinds the visible rows.
        handler.postDelayed(checkVisibilityTask, 1000);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The reset runs 500 ms later on the shared handler; clearing playingPoster makes the next
        // checkVisibilityTask run load the current poster again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playingPoster != null) {
                    playingPoster.resetPanorama();
                    playingPoster = null;
                }
            }
        }, 500);
        super.onStop();
    }

    public void updateVisibleItems() {
        if (adapter.getItemCount() > 0) {
            // The calculator update is posted to the RecyclerView so it runs after pending layout
            // work, while the preview check is queued separately on the handler.
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    visibilityCalculator.a(scrollCalculator, getLayoutManager().findFirstVisibleItemPosition(),
                            getLayoutManager().findLastVisibleItemPosition());
                }
            });
            handler.removeCallbacks(checkVisibilityTask);
            handler.postDelayed(checkVisibilityTask, 0);
        }
    }

    // Stops the previously playing poster and starts the current one once scrolling is idle
    private Runnable checkVisibilityTask = new Runnable() {
        @Override
        public void run() {
            // Acts when nothing is playing, the poster changed, or the preview stopped showing.
            // Example: playing A, current B, idle: A is reset and B loaded. If the list is still
            // scrolling, A is reset but stays in playingPoster, so a later run checks again.
            if (playingPoster == null || !playingPoster.equals(currentPoster) || !playingPoster.isPanoramaShowing()) {
                if (playingPoster != null) {
                    playingPoster.resetPanorama();
                }
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && currentPoster != null) {
                    currentPoster.loadPanorama();
                    playingPoster = currentPoster;
                }
            }
        }
    };

    @Override
    public void onVisibilityChanged(View view, int position) {
        // Rows whose video_img is missing or of another type leave currentPoster unchanged.
        if (view.findViewById(R.id.video_img) instanceof VrPosterImageView) {
            currentPoster = (VrPosterImageView) view.findViewById(R.id.video_img);
        }
    }

    public void reportVisibleRange(int first, int last) {
        // The page name is null unless a subclass overrides getPageName.
        PlayerPrefs.reportVisibleVideos(getActivity(), adapter, first, last, getPageName());
    }

    public String getPageName() {
        return null;
    }
}
