/*
 * Lists the videos of one category, taking the category, dataType and play source from the
 * fragment arguments. Three loaders each build a CategoryVideosInteractor with their own callback:
 * onRetry appends the first load and drives the loading and error views, refreshData replaces the
 * contents, and loadMoreData appends a page worked out from the item count. setHeader and
 * setContinueImage must be called before inflateContent, which hands both views to the
 * CategoryVideoRecyclerView.
 */
package com.youku.vr.lite.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.adapter.BaseListAdapter;
import com.youku.vr.lite.ui.widget.v4.CategoryVideoRecyclerView;

public class CategoryFragment extends BaseVideoFragment {
    private AppBarLayout header;
    private ImageView continueImage;
    private Category category2;
    private String playSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This default is replaced whenever arguments exist; if the playSource key is missing,
        // Bundle.getString returns null.
        playSource = getString(R.string.play_error_source_category);
        if (bundle != null) {
            // A missing dataType key reads as 0, which leads setupList to build a ContentAdapter.
            dataType = bundle.getInt("dataType");
            category2 = bundle.getParcelable("category");
            playSource = bundle.getString("playSource");
        }

    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public Category getCategory() {
        return category2;
    }

    @Override
    @Nullable
    public void inflateContent(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Calls createViewWithLayout rather than super.inflateContent, so setupList runs through
        // BaseVideoFragment.createViewWithLayout with this layout, which must contain a
        // CategoryVideoRecyclerView for the casts below.
        super.createViewWithLayout(inflater, container, savedInstanceState, R.layout.fragment_category_fragment);

        recyclerView.setAdapter(adapter);
        ((CategoryVideoRecyclerView) recyclerView).setHeader(header);
        ((CategoryVideoRecyclerView) recyclerView).setContinueImg(continueImage);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getY();

                return false;
            }
        });

        // Pull-to-refresh is turned off for this page.
        setRefreshEnabled(false);
    }

    public void setHeader(AppBarLayout header) {
        this.header = header;
    }

    public void setContinueImage(ImageView continueImage) {
        this.continueImage = continueImage;
    }

    @Override
    public void onRetry() {
        showLoading();
        // Without a category, no request is sent.
        if (category2 != null) {
            CategoryVideosInteractor categoryVideosInteractor = new CategoryVideosInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ContentList) response);
                }

                @Override
                public void onErrorResponse(int errorCode, String message) {
                    hideLoading();
                    showErrorView();
                    CommonUtils.showAlertDialog(getActivity(), "", message, true);
                }

                public void handleResponse(ContentList response) {
                    // First-load results are appended to the adapter, and then the loading and
                    // error views are hidden.
                    adapter.appendContents(response);
                    hideLoading();
                    hideErrorView();
                }
            }, 1);
            categoryVideosInteractor.loadVideos(category2.getId());
        }
    }

    @Override
    public void refreshData() {
        if (category2 != null) {
            CategoryVideosInteractor categoryVideosInteractor = new CategoryVideosInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ContentList) response);
                }

                @Override
                public void onErrorResponse(int errorCode, String message) {
                    setRefreshing(false);
                    CommonUtils.showAlertDialog(getActivity(), "", message, true);
                }

                public void handleResponse(ContentList response) {
                    adapter.replaceContents(response);
                    hideErrorView();
                    setRefreshing(false);
                }
            }, 1);
            // Only the refresh path sets the session flag before loading.
            categoryVideosInteractor.setUseSession(true);
            categoryVideosInteractor.loadVideos(category2.getId());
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

    @Override
    public void loadMoreData() {
        if (category2 != null) {
            // The page is the loaded item count without headers, divided by 20 and rounded up,
            // plus one. For example, 41 items with 1 header gives 40 / 20 = 2, so page 3 is
            // requested; 45 items gives 44 / 20 = 2.2, rounded up to 3, so page 4.
            int page = (int)(Math.ceil((adapter.getItemCount() - adapter.getHeaderCount()) / 20d) + 1d);
            CategoryVideosInteractor categoryVideosInteractor = new CategoryVideosInteractor(getActivity(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ContentList) response);
                }

                @Override
                public void onErrorResponse(int errorCode, String message) {
                    setLoading(false);
                    // Even when paging fails, the visible range and preview are refreshed, so a
                    // poster paused by the load can play again.
                    updateVisibleItems();
                    CommonUtils.showAlertDialog(getActivity(), "", message, true);
                }

                public void handleResponse(ContentList response) {
                    adapter.appendContents(response);
                    updateVisibleItems();
                    setLoading(false);
                }
            }, 1);
            categoryVideosInteractor.loadVideos(category2.getId(), page);
        }
    }

    public String getPlaySource() {
        return playSource;
    }
}
