/*
 * Lists the channels the user follows, loaded page by page through FocusUsersInteractor into a
 * ChannelAdapter, with pull-to-refresh reloading page 1. The adapter reports a row index through
 * IndexListener, and each subscribe-change broadcast flips subscribeFlag. onResume uses these to
 * remove a row, rebind it or reload everything, then resets them. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.interactor.FocusUsersInteractor;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.adapter.ChannelAdapter;

public class SubscribeListFragment extends BaseListFragment {

	private ChannelAdapter adapter;
	private int pageSize = 6;

	/**
	 * State consumed and reset by onResume: the last row index reported by the adapter (-1 for
	 * none), whether the subscription is on after broadcast toggles, and whether to reload fully.
	 */
	private int selectedPosition = -1;
	private boolean subscribeFlag = true;
	private boolean reloadOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.youku.vr.lite.subscribe.change");
		// Registered on the context rather than tied to visibility, so broadcasts still toggle the
		// flag while the fragment is stopped.
		getContext().registerReceiver(subscribeReceiver, filter);
	}

	@Override
	@Nullable
	public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the default layout, so the bottom bar views are also looked up.
		super.inflateContent(inflater, container, savedInstanceState);
		adapter = new ChannelAdapter(this, pageSize, indexListener);
		getRecyclerView().setAdapter(adapter);

		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		setPageListener(new PageListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}

			@Override
			public void onRefresh2() {
				reload();
			}
		});

		onRetry();
	}

	@Override
	public void onRetry() {
		showLoading();
		requestPage(1);
	}

	/**
	 * Same as onRetry without the full-screen loading view, so a pull-to-refresh shows only the
	 * pull spinner.
	 */
	public void reload() {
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
	 * Assumes 20 channels per page; for example, 40 loaded channels give ceil(2.0)+1 = page 3.
	 */
	public void loadNextPage() {
		requestPage((int) (Math.ceil(adapter.getItemCount() / 20.0) + 1));
	}

	public void requestPage(int page) {
		new FocusUsersInteractor(Youku.getInstance(), new ResponseCallback() {
			@Override
			public void onResponse(@NonNull Object response) {
				handleResponse((ContentList) response);
			}
			public void handleResponse(@NonNull ContentList response) {
				// A false result from updateChannels switches to the empty view sized by pageSize;
				// true hides it.
				boolean result = adapter.updateChannels(response);
				if (!result) {
					showEmptyView(pageSize);
				} else {
					hideEmptyView();
				}
				// Page 1 or below ends the full-screen and pull spinners; later pages end the
				// load-more state.
				if (response.getPn() <= 1 ) {
					hideLoading();
					setRefreshing(false);
				} else {
					setLoading(false);
				}
				hideErrorView();
			}

			// The error view replaces the list only when no channels are loaded; otherwise only
			// the toast appears.
			@Override
			public void onErrorResponse(int errcode, String errmsg) {
				hideLoading();
				setRefreshing(false);
				setLoading(false);
				if (adapter.getChannels() == null || adapter.getChannels().size() <= 0)
					showErrorView();
				ToastHelper.show(Youku.getInstance(), errmsg, Toast.LENGTH_LONG);
			}
		}, 2).loadPage(page);
	}

	/**
	 * An explicit reload request wins. Otherwise, with a recorded row and an odd number of
	 * broadcasts (flag false), a successful removal rebinds from that row to the end, or reloads
	 * if the list is now empty. Any other case rebinds just that row.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (reloadOnResume) {
			reload();
		} else {
			if (selectedPosition != -1) {
				if (!subscribeFlag && adapter.removeChannel(selectedPosition)) {
					if (adapter.getItemCount() == 0) {
						reload();
					} else {
						adapter.notifyItemRangeChanged(selectedPosition, adapter.getItemCount() - selectedPosition);
					}
				} else {
					adapter.notifyItemChanged(selectedPosition);
				}
			}
		}
		resetFlags();
	}

	private void resetFlags() {
		reloadOnResume = false;
		subscribeFlag = true;
		selectedPosition = -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getContext() != null)
			getContext().unregisterReceiver(subscribeReceiver);
	}

	private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.youku.vr.lite.subscribe.change")) {
				// Not toggled when a full reload is already due, since onResume then ignores the
				// flag.
				if (!reloadOnResume) {
					subscribeFlag = !subscribeFlag;
				}
			}
		}
	};
	/**
	 * Adapter callback that records the row index onResume acts on later.
	 */
	private IndexListener indexListener = new IndexListener() {
		@Override
		public void onIndexChanged(int index) {
			SubscribeListFragment.this.selectedPosition = index;
		}
	};

	public interface IndexListener {
		void onIndexChanged(int index);
	}

	/**
	 * Makes the next onResume reload page 1; resetFlags clears it afterwards.
	 */
	public void setReloadOnResume(boolean reloadOnResume) {
		this.reloadOnResume = reloadOnResume;
	}
}
