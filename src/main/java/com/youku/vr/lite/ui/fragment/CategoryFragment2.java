/*
 * Shows one channel's videos inside a ChannelDetailPageActivity, paging them in through
 * UserVideosInteractor and reporting the visible videos each time scrolling stops. inflateContent
 * builds the view through createViewWithLayout, attaches a SubListAdapter and loads page 1 if the
 * host already has a channel. Later pages come from the load-more callback via loadNextPage. The
 * host must be a ChannelDetailPageActivity, since both inflateContent and requestPage cast to it.
 * Pull-to-refresh is disabled and the selection hooks do nothing.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.interactor.ExposedVideoInteractor;
import com.youku.vr.lite.interactor.ReportUserNewestInteractor;
import com.youku.vr.lite.interactor.UserVideosInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.ChannelDetailPageActivity;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.sub.adapter.SubListAdapter;

public class CategoryFragment2 extends BaseListFragment implements VisibilityItem.VisibilityCallback {
	SubListAdapter adapter;
	/**
	 * Passed to SubListAdapter; loadNextPage's page arithmetic does not use it and divides by 20.
	 */
	private int pageSize = 6;
	String channelKey = null;
	int channelId;
	private AppBarLayout appBarLayout;
	public CategoryFragment2(){}
	/**
	 * channelId becomes the third argument of loadUserVideos, and channelKey is handed to the
	 * adapter.
	 */
	public CategoryFragment2(int id, String channelKey){
		channelId = id;
		this.channelKey = channelKey;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onVisibilityChanged(View visibleView, int position) {
	}
	@Override
	@Nullable
	public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createViewWithLayout(inflater, container, savedInstanceState,R.layout.fragment_category_fragment );
		ChannelDetailPageActivity activity = (ChannelDetailPageActivity) getActivity();
		Channel channel = activity.getChannel();
		adapter = new SubListAdapter(this, this, pageSize, true, channelKey, 4);
		recyclerView.setAdapter(adapter);
		// With no channel yet, no request is made here; requestPage checks the channel again
		// before loading.
		if(channel != null)
			onRetry();
		setPageListener(new CategoryFragment2.PageListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}

			@Override
			public void onRefresh2() {
			}
		});

		// Turned off right after setPageListener registered the refresh listener, so pulls do not
		// start a refresh here.
		setRefreshEnabled(false);
		// Returning false leaves every touch to the RecyclerView's own handling.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				return false;
			}
		});
		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Each time scrolling stops on a non-empty list, the visible range is reported
				// with a null channel key.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
					LinearLayoutManager layoutManager = getLayoutManager();
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
					reportVisibleVideos(getActivity(), firstVisiblePosition, lastVisiblePosition, null);
				}

				// Shows a short toast when there are no more pages, the last item is visible and
				// nothing is loading.
				if (!adapter.hasMore() && newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore()) {
					ToastHelper.show(recyclerView.getContext(), recyclerView.getContext().getString(R.string.no_more_video), Toast.LENGTH_SHORT);
				}

				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * Builds three comma-joined lists, one slot per position from max(headerCount, first) to last:
	 * video ID, trace ID and 1-based position. For example, with one header and positions 0 to 3
	 * visible, start is 1, items 0 to 2 are read, and showIds becomes 2,3,4. Non-Video items and
	 * missing IDs keep their comma with an empty slot, so the lists stay aligned.
	 */
	private void reportVisibleVideos(Context context, int firstVisiblePosition, int lastVisiblePosition, String channelKey) {
		if (context != null && adapter != null) {
			String videoIds = "";
			String traceId = "";
			String showIds = "";
			int offset = adapter.getHeaderCount();
			int start = Math.max(offset, firstVisiblePosition);
			for (int i = start; i < lastVisiblePosition + 1; i++) {
				if (i != start) {
					videoIds += ",";
					traceId += ",";
					showIds += ",";
				}
				if (adapter.getItemCount() >= i + 1 - offset) {
					BaseContent content = ((VisibilityItem) adapter.getItems().get(i - offset)).getContent();
					if (content instanceof Video) {
						Video video = (Video) content;
						if (video.getVideoID() != null) {
							videoIds += video.getVideoID();
						}
						if (video.getTraceID() != null) {
							traceId += video.getTraceID();
						}
						showIds += i + 1;
					}
				}
			}
			new ExposedVideoInteractor(context, null).reportExposedVideos(channelKey, videoIds, traceId, showIds);
		}
	}

	public void setAppBarLayout(AppBarLayout appBarLayout) {
		this.appBarLayout = appBarLayout;
	}

	@Override
	public void onRetry() {
		showLoading();
		requestPage(1);
	}

	@Override
	public void hideView() {
	}

	@Override
	public void deselectAll() {
	}

	@Override
	public void deleteItems() {
		// do nothing
	}

	@Override
	public boolean isAllSelected() {
		return false;
	}

	/**
	 * Assumes 20 items per page. For example, 40 content items give ceil(2.0)+1 = 3, and 41 give
	 * ceil(2.05)+1 = 4.
	 */
	public void loadNextPage() {
		requestPage((int) (Math.ceil((adapter.getItemCount() - adapter.getHeaderCount()) / 20.0) + 1));
	}

	/**
	 * Does nothing when detached or when the host has no channel. The callback's page number, not
	 * the requested page, decides between replacing and appending.
	 */
	public void requestPage(final int page) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			final ChannelDetailPageActivity channelActivity = (ChannelDetailPageActivity) activity;
			final Channel channel = channelActivity.getChannel();
			if (channel != null) {
				new UserVideosInteractor(Youku.getInstance(), new ResponseCallback() {
					@Override
					public void onResponse(@NonNull Object response) {
						handleResponse((ContentList) response);
					}

					public void handleResponse(@NonNull ContentList response){
						// A page number of 1 or below replaces the contents and ends the
						// full-screen and pull spinners; later pages append and end the load-more
						// state.
						if (response != null && response.getPn() <= 1) {
							adapter.replaceContents(response);
							// The first item of a non-empty first page is cast to Video, and its
							// publish time is sent through ReportUserNewestInteractor for this
							// channel.
							if (response.getContents() != null && response.getContents().size() > 0) {
								Video video = (Video) response.getContents().get(0);
								new ReportUserNewestInteractor(Youku.getInstance(), null).reportNewest(channel.getId(), video.getPublished());
							}
							hideLoading();
							setRefreshing(false);
						} else {
							adapter.appendContents(response);
							setLoading(false);
						}
					}

					// Any failure, on any page, shows the error view and clears all three loading
					// states before toasting the server message.
					@Override
					public void onErrorResponse(int errcode, String errmsg) {
						showErrorView();
						hideLoading();
						setRefreshing(false);
						setLoading(false);
						ToastHelper.show(Youku.getInstance(), errmsg, Toast.LENGTH_LONG);
					}
				}).loadUserVideos(channel.getId(), page, channelId);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
