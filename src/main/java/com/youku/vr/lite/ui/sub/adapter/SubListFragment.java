/*
 * Lists a locker's contents through SubListAdapter, fetched with
 * DiscoverGetLockerContentsInteractor. inflateContent starts the first full load and wires the
 * page listener so that refresh reloads from scratch and load-more fetches the next page of 20. A
 * full load replaces the adapter's contents and hides the loading view; a page load appends.
 * Either error path shows the error view and an alert with the server message. The adapter must
 * exist before these run, which onCreate ensures.
 */
package com.youku.vr.lite.ui.sub.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.interactor.DiscoverGetLockerContentsInteractor;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.fragment.BaseVideoFragment;

/**
 * Paged list of a locker's contents.
 */
public class SubListFragment extends BaseVideoFragment {

	String lockerId;

    String title;
	/**
	 * 构造函数
	 */
	public SubListFragment(){

	}

	/**
	 * Stores the type and locker id; onCreate later sets dataType to 9 regardless.
	 */
	public SubListFragment(int type, String id){
		dataType = type;
		lockerId = id;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the type from the constructor, so the adapter is always built with 9.
        dataType = 9;
        String playSource = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            playSource = arguments.getString("playSource");
            title = arguments.getString("title");
        }
        // Passes lockerId as subId and source type 3, which lets the adapter's reportSource report
        // this fragment's title.
        adapter = new SubListAdapter(this, this, dataType, true, playSource, lockerId, 3);
    }

    @Nullable
	@Override
	public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	    super.inflateContent(inflater, container, savedInstanceState);
        // The first load starts as soon as content is inflated.
        onRetry();

        setPageListener(new PageListener() {
            @Override
            public void onRefresh2() {
                onRetry();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter == null || isLoading() || newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                } else if (canLoadMore()) {
                    // the check has no effect; loading more is left to the page listener
                }
            }
        });
	}

    /**
     * Selection and deletion are not supported here: these overrides do nothing and report nothing
     * selected.
     */
    @Override
    public void deleteItems() {

    }

    @Override
    public void deselectAll() {

    }

    @Override
    public boolean isAllSelected() {
        return false;
    }

    @Override
    public void refreshData() {
        onRetry();
    }

    @Override
    public void loadMoreData() {
        if (adapter != null) {
            // Pages hold 20 rows and count from 1: with 40 rows ceil(2.0)+1 requests page 3, and
            // with 45 rows ceil(2.25)+1 requests page 4.
            int page = (int) (Math.ceil(adapter.getItemCount() / 20.0) + 1);
            DiscoverGetLockerContentsInteractor interactor = new DiscoverGetLockerContentsInteractor(Youku.getInstance(), new ResponseCallback() {
                @Override
                public void onResponse(Object o) {
                    onContentsLoaded((ContentList) o);
                }

                @Override
                public void onErrorResponse(int errorCode, String errorMessage) {
                    // Clears the loading flag before showing the error view and alert.
                    setLoading(false);
                    showErrorView();
                    CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
                }

                public void onContentsLoaded(ContentList contentList){
                    if(adapter != null){
                        setLoading(false);
                        // Appends instead of replacing, keeping rows already shown.
                        adapter.appendContents(contentList);
                        hideErrorView();
                    }
                }
            });
            interactor.loadLockerContents(page, 20, lockerId);
        }
    }

    @Override
    public void onRetry() {
        showLoading();
        // A full reload: shows the loading view, then on success replaces the adapter contents and
        // stops the refresh indicator.
        DiscoverGetLockerContentsInteractor interactor = new DiscoverGetLockerContentsInteractor(Youku.getInstance(), new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                onContentsLoaded((ContentList) o);
            }

            public void onContentsLoaded(ContentList contentList){
                if(adapter != null){
                    adapter.replaceContents(contentList);
                }
                setRefreshing(false);
                hideErrorView();
                hideLoading();
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMessage) {
                hideLoading();
                setLoading(false);
                setRefreshing(false);
                showErrorView();
                CommonUtils.showAlertDialog(getActivity(), "", errorMessage, true);
            }
        });
        // Loads by locker id only, with no page or size arguments.
        interactor.loadLockerContents(lockerId);
    }
}
