/*
 * Drives one paged video list that is play history (listType 1), favorites (2) or search results
 * (3), each backed by its own interactor built in the two-argument constructor. Loads start in
 * onRetry, refreshList and loadMore. The interactor callbacks lead into onListLoaded, onLoadError
 * or, for a search with no matches, showSearchResult, which swaps in the no-result layout and a
 * SearchResultAdapter. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, filters changed videos out of the history or favorites list and defers an adapter
 * refresh to onResume. In edit mode the selected items are deleted through a favorite or play-log
 * request, and the first page is then reloaded.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.FavoriteInteractor;
import com.youku.vr.lite.interactor.FavoriteListInteractor;
import com.youku.vr.lite.interactor.PlayHistoryInteractor;
import com.youku.vr.lite.interactor.PlayLogInteractor;
import com.youku.vr.lite.interactor.SearchInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.SearchVideoActionList;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.model.VideoAndAction;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.SelectDeleteActivity;
import com.youku.vr.lite.ui.adapter.SearchResultAdapter;
import com.youku.vr.lite.ui.adapter.VideoListAdapter;

/**
 * When the fragment is built through the no-arg constructor, context, listener and the three
 * interactors stay null; onRetry checks the interactors, but refreshList and loadMore call them
 * directly.
 */
@SuppressWarnings("ValidFragment")
public class SearchResultFragment extends BaseListFragment2 {

    private VideoListAdapter resultAdapter;
    /**
     * True between onResume and onPause; the receiver checks it before it touches the list.
     */
    private boolean resumed;
    /**
     * Set by the receiver when it has filtered items and consumed by onResume, which refreshes the
     * adapter once and clears the flag.
     */
    private boolean needsRefresh;
    private LocalBroadcastManager broadcastManager;
    String searchKeyword;
    Context context;

    /**
     * 收藏和播放历史变化时通知列表刷新
     */
    private BroadcastReceiver videoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while resumed are ignored; only those received between
            // onPause and onResume change the list.
            if (resumed) {
                return;
            }

            String changedBy = intent.getStringExtra("changed_by");
            String videoId = intent.getStringExtra("videoId");
            // Only play changes affect the history list and only favorite changes affect the
            // favorites list; search lists ignore every broadcast.
            if (listType == 1 && "play".equals(changedBy)) {
                resultAdapter.filterItems(videoId);
                needsRefresh = true;
            } else if (listType == 2 && "favorite".equals(changedBy)) {
                resultAdapter.filterItems(videoId);
                needsRefresh = true;
            }

        }
    };


    public SearchResultFragment() {
    }

    /**
     * Non-null only while the no-result suggestion list is shown; a later search with matches
     * drops it.
     */
    SearchResultAdapter searchAdapter = null;
    SearchInteractor searchInteractor;
    FavoriteListInteractor favoriteInteractor;
    PlayHistoryInteractor historyInteractor;
    private BaseListFragment.ListStateListener listener;

    public SearchResultFragment(Context context, ListStateListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        searchInteractor = new SearchInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object response) {
                handleSearchResult((SearchVideoActionList) response);
            }

            public void handleSearchResult(@NonNull SearchVideoActionList result) {
                // Any earlier no-result layout is removed first, so new results land in the main
                // list and showNoResultView can inflate afresh later.
                if (noResultView != null)
                    showResultList();
                if (result.isSearched()) {
                    if (searchResultText != null) {
                        searchResultText.setVisibility(View.VISIBLE);
                    }
                    searchAdapter = null;
                    onListLoaded(result);
                } else {//无匹配结果列表
                    showSearchResult(result);
                    // A search without matches is reported with a count of zero; searches with
                    // matches report result.getTotal() from onListLoaded.
                    AnalyticsReporter.searchToPlayVideo(Youku.getInstance(), 0);//if no search result,then send no result param
                }

            }

            @Override
            public void onErrorResponse(int errorCode, String errorMessage) {
                onLoadError(errorCode, errorMessage);
            }
        });

        favoriteInteractor = new FavoriteListInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object response) {
                handleResult((VideoAndActionList) response);
            }

            public void handleResult(@NonNull VideoAndActionList result) {
                onListLoaded(result);
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMessage) {
                onLoadError(errorCode, errorMessage);
            }
        });

        historyInteractor = new PlayHistoryInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object response) {
                handleResult((VideoAndActionList) response);
            }

            public void handleResult(@NonNull VideoAndActionList result) {
                onListLoaded(result);
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMessage) {
                onLoadError(errorCode, errorMessage);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            listType = args.getInt("type");
            searchKeyword = args.getString("search");
        }
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment and not just while its view exists.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(videoChangedReceiver, new IntentFilter("com.youku.vr.lite.videoChanged"));
    }

    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);

        // The adapter receives listType, which onCreate has already read from the arguments.
        resultAdapter = new VideoListAdapter(this, listType);
        setAdapter(resultAdapter);
        setPageListener(new PageListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onRefresh2() {
                refreshList();
            }
        });
        // Starts the first load once the adapter and page listener are in place.
        onRetry();
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!resultAdapter.isHasMore() && newState == recyclerView.SCROLL_STATE_IDLE && canLoadMore()) {

                }
            }
        });

        if (listType == 3 && searchResultText != null) {//搜索时显示搜索结果提示
            searchResultText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hideView() {
        resultAdapter.selectedPositions.clear();//清除所有选中项
        showProgress(0);//选中数归零
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        // Calls the adapter's selectAll and reports the full item count to showProgress.
        resultAdapter.selectAll();
        showProgress(resultAdapter.getItems().size());
    }

    @Override
    public void deleteItems() {
        // Builds a comma-terminated id list from the selected rows, so ids a and b give "a,b,";
        // rows whose content is not a Video or has no id are skipped.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resultAdapter.selectedPositions.size(); i++) {

            int removePosition = resultAdapter.selectedPositions.get(i);
            VideoAndAction videoAndAction = resultAdapter.getItems().get(removePosition);
            BaseContent content = videoAndAction.getContent();
            if (content instanceof Video) {
                String vid = ((Video) content).getVideoID();
                if (vid != null) {
                    String str = vid + ",";
                    sb.append(str);
                }
            }

        }
        // The network check comes after the ids are collected; with no connection an alert is
        // shown and nothing is sent.
        if (!CommonUtils.isAnyNetworkConnected(getContext())) {
            CommonUtils.showAlertDialog(getContext(), "", getResources().getString(R.string.net_error), true);
            return;
        }

        if (listType == 2) {
            FavoriteInteractor deleteInteractor = new FavoriteInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((Boolean) response);
                }

                public void handleResult(Boolean result) {
                    // On success the selection is cleared and the first page reloaded. The error
                    // callbacks show the message, and a failed delete leaves the list as it was.
                    enterEditMode();
                    onRetry();
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            }, 1);
            // Removes the collected ids from favorites; for listType 3 neither branch matches and
            // nothing is deleted.
            deleteInteractor.toggleFavorite(sb.toString(), true, null);
        } else if (listType == 1) {
            PlayLogInteractor deleteInteractor = new PlayLogInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((Boolean) response);
                }

                public void handleResult(Boolean result) {
                    enterEditMode();
                    onRetry();
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            });
            deleteInteractor.deletePlayLogs(sb.toString());
        }

    }

    @Override
    public boolean isAllSelected() {
        // An empty selection never counts as all selected, even when the list itself is empty.
        return selectedCount > 0 && selectedCount == resultAdapter.getItems().size();
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (needsRefresh) {
            resultAdapter.refreshItems();
            needsRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(videoChangedReceiver);
    }

    @Override
    public void onRetry() {
        showLoading();
        if (listType == 1) {
            // Each interactor is null-checked because the no-arg constructor leaves them unset.
            if (historyInteractor != null)
                historyInteractor.loadFirstPage();
        } else if (listType == 2) {

            if (favoriteInteractor != null)
                favoriteInteractor.loadFirstPage();
        } else {

            // A null or empty keyword shows a hint toast and clears the loading state instead of
            // starting a search.
            if (!TextUtils.isEmpty(searchKeyword) && searchInteractor != null) {
                searchInteractor.search(searchKeyword);
            } else {
                ToastHelper.show(context, getString(R.string.search_tip), Toast.LENGTH_SHORT);
                hideLoading();
            }
        }

    }

    public void onListLoaded(VideoAndActionList result) {
        // When onPageLoaded returns false, the empty view for this listType is shown; otherwise it
        // is hidden, and searches report their total.
        if (!resultAdapter.onPageLoaded(result)) {
            showEmptyView(listType);
        } else {
            hideEmptyView();
            if (listType == 3)
                AnalyticsReporter.searchToPlayVideo(Youku.getInstance(), result.getTotal());
        }
        // Page 1 or lower comes from a first load or a refresh, so the full-screen loading and
        // pull-to-refresh indicators are cleared; later pages only clear the load-more footer.
        if (result.getPn() <= 1) {
            hideLoading();
            setRefreshing(false);
        } else {
            setLoading(false);
        }
        hideErrorView();
        FragmentActivity activity = getActivity();
        // Lets a hosting SelectDeleteActivity update itself after every successful load.
        if (activity != null && activity instanceof SelectDeleteActivity) {
            ((SelectDeleteActivity) activity).onListUpdated();
        }
    }

    /**
     * Every interactor's failures land here without knowing which request failed, so the loading,
     * refresh and load-more indicators are all reset together.
     */
    public void onLoadError(int errorCode, String errorMessage) {
        hideLoading();
        showErrorView();
        CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
        setRefreshing(false);
        setLoading(false);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * 下拉刷新，重新加载第一页
     */
    public void refreshList() {
        if (listType == 1) {
            historyInteractor.setUseSession(true);
            historyInteractor.loadFirstPage();
        } else if (listType == 2) {
            favoriteInteractor.setUseSession(true);
            favoriteInteractor.loadFirstPage();
        } else {
            searchInteractor.setUseSession(true);
            // Unlike onRetry, the keyword is trimmed here, so a keyword of only spaces shows the
            // hint instead of searching; searchKeyword must be non-null.
            if (!TextUtils.isEmpty(searchKeyword.trim()))
                searchInteractor.search(searchKeyword);
            else {
                ToastHelper.show(context, getString(R.string.search_tip), Toast.LENGTH_SHORT);
            }
        }
    }

    public void loadMore() {
        if (listType == 1) {
            // For all three list types the next page number comes from the adapter's own paging
            // state.
            historyInteractor.loadPage(resultAdapter.getNextPage());
        } else if (listType == 2) {
            favoriteInteractor.loadPage(resultAdapter.getNextPage());
        } else {
            if (!TextUtils.isEmpty(searchKeyword)) {
                searchInteractor.searchPage(resultAdapter.getNextPage(), searchKeyword);
            } else {
                ToastHelper.show(context, getString(R.string.search_tip), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Runs after a successful delete: it passes true to the listener, cancels the adapter's edit
     * state, clears the selection and refreshes the rows.
     */
    public void enterEditMode() {
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
        resultAdapter.cancelEdit();
        hideView();
        resultAdapter.refreshItems();
    }

    public void exitEditMode() {
        if (listener != null) {
            listener.onSelectionChanged(false);
        }
        // The listener receives false, and the adapter is refreshed through onRefresh(true).
        resultAdapter.onRefresh(true);
    }


    /**
     * Told when the adapter toggles edit mode: the delete bar toggles with it.
     */
    public void onSelectAll() {
        toggleBottomBar();
    }

    public int getItemCount() {
        // Returns 0 until inflateContent has created the adapter.
        return resultAdapter == null ? 0 : resultAdapter.getItemCount();
    }


    /**
     * 显示无搜索结果的空View
     */
    private void showSearchResult(VideoAndActionList response) {

        if (searchResultText != null) {//无搜索结果时隐藏结果提示
            searchResultText.setVisibility(View.GONE);
        }

        //显示无搜索结果的View
        showNoResultView();

        // The no-result view inflated just above has already replaced the recyclerView field with
        // its inner list before this adapter and the scroll listener are attached.
        searchAdapter = new SearchResultAdapter(this, listType);
        setAdapter(searchAdapter);


        // setOnScrollListener replaces any earlier single listener on this RecyclerView instead of
        // adding another one.
        getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (noResultHint == null) return;
                // hintOffsetY falls as the content scrolls down and rises as it scrolls up; with
                // the margin at 40 px, scrolling down 30 gives -30 and shows the hint, and
                // scrolling up 80 more gives 50 and hides it.
                hintOffsetY -= dy;
                if (hintOffsetY < getContext().getResources().getDimension(R.dimen.no_result_hint_margin_bottom)) {
                    noResultHint.setVisibility(View.VISIBLE);
                } else {
                    noResultHint.setVisibility(View.GONE);
                }
            }
        });
        // The suggestions are handed over only after the adapter is attached, and both indicators
        // are cleared here because this path does not go through onListLoaded.
        searchAdapter.setSearchResults(response);
        hideLoading();
        setRefreshing(false);
    }

}
