/*
 * Shows a video list whose source depends on the dataType argument: 2 loads one category's videos
 * by its id, 1 loads a recommendation list, and other values load nothing. onCreate reads dataType
 * and category from the arguments, and inflateContent builds a ContentAdapter for that type. The
 * three loaders (first load with retry, pull-to-refresh and load-more) each create a fresh
 * interactor whose callback updates the adapter and clears the matching loading, refresh or footer
 * indicator. First loads and refreshes replace the adapter contents, while load-more appends to
 * them.
 */
package com.youku.vr.lite.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;
import com.youku.vr.lite.interactor.RecommendByVvInteractor;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.adapter.ContentAdapter;

/**
 * 分类视频列表 / 推荐列表
 */
public class CategoryFragment3 extends BaseVideoFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();// 用于区分取什么数据
        if (bundle != null) {
            // Both keys are read before inflateContent, which passes dataType to the adapter;
            // category must be present when dataType is 2, because every loader calls
            // category.getId().
            dataType = bundle.getInt("dataType");
            category = bundle.getParcelable("category");
        }
    }

    public void refreshItems() {
        // Only a ContentAdapter has a video edit state to cancel; any other adapter, or none, is
        // left alone.
        if (adapter != null && adapter instanceof ContentAdapter) {
            ((ContentAdapter) adapter).cancelVideoEdit();
        }
    }

    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The adapter is assigned before the base inflation runs, so it is already set while
        // super.inflateContent executes.
        adapter = new ContentAdapter(this, this, dataType);
        super.inflateContent(inflater, container, savedInstanceState);


    }

    @Override
    public void onRetry() {
        // The full-screen loading state is shown first; success and failure both hide it, and
        // failure switches to the error view and an alert with the server message.
        showLoading();
        if(dataType == 2 ){
            //分类视频列表
            CategoryVideosInteractor categoryInteractor = new CategoryVideosInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    // The response is cast to ContentList, so the interactor must deliver that
                    // type, or a ClassCastException is thrown here.
                    handleResult((ContentList) response);
                }

                public void handleResult(ContentList result) {
                    adapter.replaceContents(result);
                    getLastVisiblePosition();
                    hideLoading();
                    hideErrorView();
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    hideLoading();
                    showErrorView();
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            }, 1);

            categoryInteractor.loadVideos(category.getId());
        }else if(dataType == 1){
            //推荐列表
            RecommendByVvInteractor categoryInteractor = new RecommendByVvInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ContentList) response);
                }

                public void handleResult(ContentList result) {
                    adapter.replaceContents(result);
                    getLastVisiblePosition();
                    hideLoading();
                    hideErrorView();
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    hideLoading();
                    showErrorView();
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            });

            categoryInteractor.loadFirstPage();
        }

    }

    @Override
    public void refreshData() {
        // Pull-to-refresh reloads the first page with the interactor flagged as refreshing and
        // passes it to replaceContents; success and error both reset the refresh indicator.
        if (dataType == 2) {
            CategoryVideosInteractor categoryInteractor = new CategoryVideosInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ContentList) response);
                }

                public void handleResult(ContentList response) {
                    adapter.replaceContents(response);
                    hideErrorView();
                    getLastVisiblePosition();
                    setRefreshing(false);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    // A failed refresh keeps the current list and error state and only stops the
                    // spinner and shows the alert, unlike onRetry, which switches to the error
                    // view.
                    setRefreshing(false);
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            }, 1);
            // Only the refresh path sets this flag; onRetry and loadMoreData build their
            // interactors without it.
            categoryInteractor.setUseSession(true);
            categoryInteractor.loadVideos(category.getId());
        } else if (dataType == 1) {
            //推荐列表
            RecommendByVvInteractor categoryInteractor = new RecommendByVvInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ContentList) response);
                }

                public void handleResult(ContentList response) {
                    adapter.replaceContents(response);
                    hideErrorView();
                    getLastVisiblePosition();
                    setRefreshing(false);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    setRefreshing(false);
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            });
            categoryInteractor.setUseSession(true);
            categoryInteractor.loadFirstPage();
        }

    }


    @Override
    public void loadMoreData() {
        // The next page number assumes 20 items per page: 40 items give ceil(2.0) + 1 = 3, 45
        // items give ceil(2.25) + 1 = 4, and an empty adapter gives 1.
        int nextPageIndex = (int) (Math.ceil(adapter.getItemCount() / 20.0) + 1);
        if (dataType == 2) {
            CategoryVideosInteractor categoryInteractor = new CategoryVideosInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ContentList) response);
                }

                public void handleResult(ContentList response) {
                    // Load-more results go through appendContents, while refresh results go through
                    // replaceContents.
                    adapter.appendContents(response);
                    // setLoading(false) runs on both outcomes, so no path leaves the footer in its
                    // loading state.
                    setLoading(false);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    setLoading(false);
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            }, 1);
            // Category pages are requested by category id plus page number; the recommendation
            // branch passes only the page number.
            categoryInteractor.loadVideos(category.getId(), nextPageIndex);
        } else if (dataType == 1) {
            //推荐列表
            RecommendByVvInteractor categoryInteractor = new RecommendByVvInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ContentList) response);
                }

                public void handleResult(ContentList response) {
                    adapter.appendContents(response);
                    setLoading(false);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    setLoading(false);
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }
            });
            categoryInteractor.loadPage(nextPageIndex);
        }

    }

    /**
     * Returns the stored string preference keyed by RecommendByVvInteractor's simple name plus
     * "_tid", or "profiles" when none is stored.
     */
    public String isPreGingerbread() {
        return CommonUtils.getStringPref(getActivity(), RecommendByVvInteractor.class.getSimpleName() + "_tid", "profiles");
    }
}
