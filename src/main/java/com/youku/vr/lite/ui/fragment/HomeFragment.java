/*
 * Builds the home list from three independent requests: a lockers list written with setContents, a
 * category list written with setCategories, and recommended videos written with setBanners.
 * onRetry creates the three interactors, shows any cached results, then sends the requests.
 * reloadData and the account broadcast only re-send them, so onRetry must run first, which
 * inflateContent ensures. Idle scrolls and each lockers response report exposure for category rows
 * that were not visible in the previous report.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.CategoryListInteractor;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;
import com.youku.vr.lite.interactor.DiscoverGetLockersInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.adapter.HomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseListFragment {
    private HomeAdapter homeAdapter;
    private CategoryListInteractor subscriptionInteractor;
    private CategoryVideosInteractor recommendInteractor;
    private DiscoverGetLockersInteractor listInteractor;
    private LocalBroadcastManager broadcastManager;
    private HomeActivity.MainActivityCallback activityCallback;
    private int newCategoryCount, scrollState, columnCount;
    private ContentList contents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fixed column count is passed to HomeAdapter when the view is inflated.
        columnCount = 4;
    }

    @Override
    @Nullable
    public void inflateContent(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);
        homeAdapter = new HomeAdapter(this, columnCount);
        setAdapter(homeAdapter);
        // Called before the listeners are installed, because refresh and the account receiver
        // reuse the interactors that onRetry creates.
        onRetry();
        setPageListener(new PageListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh2() {
                reloadData();
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (homeAdapter != null && !isLoading()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore()) {
                    }
                }
                scrollState = newState;

                // Once scrolling stops, exposure is reported for the rows now on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && homeAdapter.getItemCount() > 0) {
                    int first = getLayoutManager().findFirstVisibleItemPosition();
                    int last = getLayoutManager().findLastVisibleItemPosition();
                    reportVisibleCategories(first, last);
                }
            }
        });

        // Register listener to refresh video list
        if (getContext() != null) {
            // Registered only when a context is available; onDestroy unregisters only when
            // broadcastManager was set.
            broadcastManager = LocalBroadcastManager.getInstance(getContext());
            broadcastManager.registerReceiver(accountReceiver, new IntentFilter("com.youku.vr.lite.account"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Banner playback follows page visibility; before inflateContent the adapter is null and
        // the hint changes nothing.
        if (isVisibleToUser) {
            if (homeAdapter != null) {
                homeAdapter.setBannerPlaying(true);
            }
        } else if (homeAdapter != null) {
            homeAdapter.setBannerPlaying(false);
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

    BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action string triggers a reload, matching the filter used at registration.
            if (action != null && action.equals("com.youku.vr.lite.account")) {
                reloadData();
            }
        }
    };

    public void loadCachedData() {
        // The cached lockers list is applied in a posted runnable, so it lands after onRetry
        // returns, while cached categories and banners are applied at once; a null cache leaves
        // that section untouched.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ContentList bannerList = listInteractor.getCachedList();
                if (bannerList != null)
                    homeAdapter.setContents(bannerList);
            }
        });

        ContentList subscriptionList = subscriptionInteractor.getCachedList();
        if (subscriptionList != null)
            homeAdapter.setCategories(subscriptionList);

        ContentList recommendList = recommendInteractor.getCachedList();
        if (recommendList != null)
            this.homeAdapter.setBanners(recommendList);
    }

    @Override
    public void onRetry() {
        // The debug preference chooses between two literal arguments for the category and
        // recommendation requests, in both onRetry and reloadData.
        boolean isDebug = CommonUtils.getBooleanPrefAlt(Youku.getInstance(), "isDebug", "LiteVr");
        listInteractor = new DiscoverGetLockersInteractor(Youku.getInstance(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentList) response);
            }

            @Override
            public void onErrorResponse(int errorCode, String message) {
                // Only a lockers failure clears all three indicators and shows the error view; the
                // other two failures just set their section to null.
                hideLoading();
                setLoading(false);
                setRefreshing(false);
                showErrorView();
            }

            public void handleResponse(ContentList response) {
                if (homeAdapter != null) {
                    homeAdapter.setContents(response);
                    contents = response;
                    setRefreshing(false);
                    hideErrorView();

                    // After new contents are set, exposure is reported for the current visible
                    // range.
                    int first = getLayoutManager().findFirstVisibleItemPosition();
                    int last = getLayoutManager().findLastVisibleItemPosition();
                    reportVisibleCategories(first, last);
                }

                if (activityCallback != null) {
                    activityCallback.onDataLoaded();
                }
            }
        });

        subscriptionInteractor = new CategoryListInteractor(Youku.getInstance(), isDebug ? "58" : "10", new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentList) response);
            }

            @Override
            public void onErrorResponse(int errorCode, String message) {
                if (homeAdapter != null) {
                    homeAdapter.setCategories(null);
                }
            }

            public void handleResponse(ContentList response) {
                if (homeAdapter != null) {
                    homeAdapter.setCategories(response);
                }
            }
        });

        recommendInteractor = new CategoryVideosInteractor(Youku.getInstance(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentList) response);
            }

            @Override
            public void onErrorResponse(int errorCode, String message) {
                if (homeAdapter != null) {
                    homeAdapter.setBanners(null);
                }
            }

            public void handleResponse(ContentList response) {
                if (homeAdapter != null) {
                    homeAdapter.setBanners(response);

                    if (response != null && response.getContents() != null) {
                        for (int i = 0; i < response.getContents().size(); i++) {
                            BaseContent content = response.getContents().get(i);

                            // Each Video's banner thumbnail falls back from big to middle to
                            // plain: a null big thumb and an empty middle one leave the plain
                            // thumb. Entries that are not Videos are left as they are.
                            if (content != null && content instanceof Video) {
                                Video video = (Video)content;
                                String bannerThumbUrl = video.getVideoBigThumb();

                                if (bannerThumbUrl == null || bannerThumbUrl.isEmpty())
                                    bannerThumbUrl = video.getVideoMiddleThumb();

                                if (bannerThumbUrl == null || bannerThumbUrl.isEmpty())
                                    bannerThumbUrl = video.getVideoThumb();

                                video.setBannerThumbUrl(bannerThumbUrl);
                            }
                        }
                    }
                }
            }
        }, 1);

        loadCachedData();

        // The same three requests are repeated in reloadData.
        listInteractor.loadLockers(String.valueOf(20));
        subscriptionInteractor.loadCategories(8, "false");
        recommendInteractor.loadVideos(isDebug ? "285" : "71");
    }

    /**
     * Reuses the interactors from onRetry without creating new ones or reapplying the cache.
     */
    public void reloadData() {
        boolean isDebug = CommonUtils.getBooleanPrefAlt(Youku.getInstance(), "isDebug", "LiteVr");

        listInteractor.loadLockers(String.valueOf(20));
        subscriptionInteractor.loadCategories(8, "false");
        recommendInteractor.loadVideos(isDebug ? "285" : "71");
    }

    public int countNewCategories() {
        // Counts Category entries flagged isHasNew in the last lockers response, and returns 0
        // before one arrives. Example: [new Category, Video, old Category] gives 1.
        newCategoryCount = 0;
        if (contents != null && contents.getContents() != null) {
            for (int i = 0; i < contents.getContents().size(); i++) {
                if (contents.getContents().get(i) instanceof Category && ((Category) contents.getContents().get(i)).isHasNew()) {
                    newCategoryCount++;
                }
            }
        }
        return newCategoryCount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(accountReceiver);
        }
    }


    /**
     * Adapter positions seen in the previous report; only positions missing from it are reported
     * again.
     */
    private List<Integer> visibleCategories = new ArrayList<>();
    private void reportVisibleCategories(final int first, final int last) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int headerCount = homeAdapter.getHeaderCount();
                // Positions below headerCount are headers and are skipped; position i maps to
                // content index i − headerCount. With 2 headers, first 0 and last 5, positions 2
                // to 5 map to contents 0 to 3, each used only while that index is in range.
                int firstIndex = Math.max(headerCount, first);

                List<Integer> tempList = new ArrayList<>();
                for (int i = firstIndex; i < last + 1; i++) {
                    if (homeAdapter.getContents() != null && homeAdapter.getContents().size() >= i + 1 - headerCount) {
                        tempList.add(i);
                        BaseContent content = homeAdapter.getContents().get(i - headerCount);
                        if (content instanceof Category && !visibleCategories.contains(i)) {
                            if (((Category)content).getName() != null)
                                AnalyticsReporter.drawerExposure(Youku.getInstance(), ((Category)content).getName());

                        }
                    }
                }
                // The list is replaced instead of merged, so a category that scrolls out and back
                // in is reported again.
                visibleCategories = tempList;
            }
        });
    }
}
