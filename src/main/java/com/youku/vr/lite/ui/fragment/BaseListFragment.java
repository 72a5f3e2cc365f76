/*
 * Builds a pull-to-refresh RecyclerView screen with a bottom selection and delete bar, plus a
 * loading circle that grows in when a pull starts and shrinks away when it ends. A subclass first
 * inflates through inflateContent or createViewWithLayout, which wire the list, the
 * CustomRefreshLayout and the circle; recyclerView, layoutManager and refreshLayout stay null
 * until one of them runs. The refresh layout calls onPullStart and onPullEnd, which set the shared
 * refreshing flag that the animation listener reads. Its load and refresh requests go through
 * onLoadMore and onRefresh to the PageListener. The selection count set by showProgress is read
 * again by onClick.
 */
package com.youku.vr.lite.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.widget.CustomRefreshLayout;
import com.youku.vr.lite.ui.widget.v4.CircleImageView;
import com.youku.vr.lite.ui.widget.v4.LoadingDrawable;

/**
 * Base for list screens that combine pull-to-refresh, a custom loading circle and a bottom delete
 * bar. Subclasses that select items override the selection hooks (hideView, deselectAll,
 * deleteItems, isAllSelected); the others keep these empty ones.
 */
public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, CustomRefreshLayout.RefreshDelegate, CustomRefreshLayout.OnLoadListener {
	/**
	 * Circle added bottom-center of the list container by setupLoadingView; it holds
	 * loadingDrawable2 and stays GONE until a pull starts, and again after the fade-out ends.
	 */
	private CircleImageView loadingView2;
	
	private LoadingDrawable loadingDrawable2;
	private CustomRefreshLayout refreshLayout;

	/**
	 * Receives paging requests: onLoadMore when the refresh layout asks for the next page, and
	 * onRefresh2 for a pull that onRefresh lets through.
	 */
	public interface PageListener {
		void onLoadMore();

		void onRefresh2();
	}

	/**
	 * Serves both fade-in and fade-out and checks the refreshing flag when an animation ends, not
	 * which animation it was. So the state of the latest pull decides whether the spinner starts
	 * or the circle is hidden.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (refreshing) {
				loadingDrawable2.setAlpha(255);
				loadingDrawable2.start();
			} else {
				// Hide the circle, then reset full alpha and zero scale so the next fade-in starts
				// from the same state.
				loadingDrawable2.stop();
				loadingView2.setVisibility(View.GONE);
				setLoadingAlpha(255);
				setLoadingProgress(0.0f);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	/**
	 * Fade-in duration, read in setupLoadingView from the platform medium animation time; the
	 * fade-out uses a fixed 150 ms instead.
	 */
	private int animDuration2;
	private boolean refreshing;

	public RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private PageListener pageListener;

	public TextView searchResultText;
	/**
	 * Set to true by scrollToTop when it starts a smooth scroll; package-visible so other code in
	 * the package can read or reset it.
	 */
	boolean scrollToTopPending = false;
	RelativeLayout bottomLayout;
	RelativeLayout deleteAllContainer;
	RelativeLayout bottomShadows;
	RelativeLayout listContainer;
	public TextView allSelectText;
	public TextView deleteText;
	public TextView selectItemText;
	public ImageView allSelectImage;

	

	/**
	 * Inflates the default layout and wires the list, refresh layout, loading circle and toolbar
	 * tap. Only this path stores listContainer and looks up the bottom bar views, so
	 * toggleBottomBar and hideBottomBar do nothing after createViewWithLayout.
	 */
	@Override
	@Nullable
	public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fregment_pull_refresh, container);
		recyclerView = (RecyclerView) root.findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// With no item animator, adapter updates redraw rows in place without change animations.
		recyclerView.setItemAnimator(null);

		refreshLayout = (CustomRefreshLayout) root.findViewById(R.id.refresh_list);
		refreshLayout.setCustumRefreshDelegate(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeColors(AppConfig.colorPalette);

		listContainer = (RelativeLayout) root.findViewById(R.id.list_container);
		setupLoadingView(listContainer);

		// Only hosts derived from BaseActivity offer the toolbar hook; with any other host,
		// tapping the toolbar does nothing here.
		if (getActivity() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setToolbarClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollToTop();
				}
			});
		}

		searchResultText = (TextView) root.findViewById(R.id.search_result_textview);

		bottomLayout = (RelativeLayout) root.findViewById(R.id.bottom_layout);

		allSelectText = (TextView) root.findViewById(R.id.all_select);
		deleteText = (TextView) root.findViewById(R.id.delete);
		selectItemText = (TextView) root.findViewById(R.id.select_item);
		allSelectImage = (ImageView) root.findViewById(R.id.all_select_img);
		deleteAllContainer = (RelativeLayout) root.findViewById(R.id.all_delete_bt_container);
		bottomShadows = (RelativeLayout) root.findViewById(R.id.bottom_layout_shadows);
		// Both views share onClick, which tells them apart by identity.
		deleteText.setOnClickListener(this);
		deleteAllContainer.setOnClickListener(this);

	}
	/**
	 * Same wiring as inflateContent, but with a layout chosen by the caller; a layoutId2 of zero
	 * or below falls back to the default. The layout must still contain list, refresh_list and
	 * list_container. It returns the root and skips the bottom bar lookups.
	 */
	public View createViewWithLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId2) {
		int layout = R.layout.fregment_pull_refresh;
		if(layoutId2 > 0){
			layout = layoutId2;
		}
		View root = inflater.inflate(layout, container);
		recyclerView = (RecyclerView) root.findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(null);

		refreshLayout = (CustomRefreshLayout) root.findViewById(R.id.refresh_list);
		refreshLayout.setCustumRefreshDelegate(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeColors(AppConfig.colorPalette);
		
		RelativeLayout list_container = (RelativeLayout) root.findViewById(R.id.list_container);
		setupLoadingView(list_container);

		if (getActivity() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setToolbarClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollToTop();
				}
			});
		}


		return root;
	}

	/**
	 * Re-registers the toolbar tap each time this page becomes visible, so the fragment made
	 * visible last receives the taps.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getActivity() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setToolbarClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollToTop();
				}
			});
		}
	}

	/**
	 * Does nothing before layout, on an empty list, or when position 0 is already first visible.
	 * For example, with item 5 at the top it marks the scroll pending and smooth-scrolls to 0.
	 */
	public void scrollToTop() {
		if (layoutManager != null && layoutManager.getChildCount() > 0 && layoutManager.findFirstVisibleItemPosition() > 0) {
			scrollToTopPending = true;
			recyclerView.smoothScrollToPosition(0);
		}
	}


	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public LinearLayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
		recyclerView.addOnScrollListener(listener);
	}

	/**
	 * This fragment becomes the SwipeRefreshLayout listener only here, so pulls never reach
	 * onRefresh without this call. Must run after inflation, since it uses refreshLayout.
	 */
	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
		refreshLayout.setOnRefreshListener(this);
	}

	public void setRefreshEnabled(boolean refreshEnabled) {
		refreshLayout.setEnabled(refreshEnabled);
	}

	public int getLastVisiblePosition() {
		return layoutManager.findLastVisibleItemPosition();
	}

	public void setRefreshing(boolean refreshing) {
		refreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void hideEmptyView() {
		super.hideEmptyView();
		listContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmptyView(int pageSize) {
		super.showEmptyView(pageSize);
		listContainer.setVisibility(View.GONE);
	}

	public void setLoading(boolean loading) {
		refreshLayout.setLoading(loading);
	}

	public void startLoadMore() {
		refreshLayout.startLoadMore();
	}

	public void stopLoadMore() {
		refreshLayout.stopLoadMore();
	}

	public void onItemChanged(com.volokh.danylo.visibility_utils.listitem.VisibilityPercentsProvider itemData, int position) {
	}

	/**
	 * True only when no BaseFragment loading or refresh is running and the last visible position
	 * is the last item. For example, 20 items with item 19 visible gives true. On an empty list,
	 * RecyclerView's NO_POSITION of -1 equals 0 - 1, so it is also true.
	 */
	public boolean canLoadMore() {
		return !isLoading() && !refreshLayout.isRefreshing() && (getLastVisiblePosition() == layoutManager.getItemCount() - 1);
	}

	/**
	 * The flag is set before the fade-in so that the shared listener starts the spinner when the
	 * grow animation ends.
	 */
	@Override
	public void onPullStart() {
		refreshing = true;
		fadeInLoading(animationListener);
	}

	@Override
	public void onPullEnd() {
		refreshing = false;
		fadeOutLoading(animationListener);
	}

	/**
	 * Forwards the refresh layout's load-more request; with no PageListener set, the request is
	 * dropped.
	 */
	@Override
	public void onLoadMore() {
		if (pageListener != null)
			pageListener.onLoadMore();
	}

	public void cancelLoading() {
		if (refreshLayout.isLoadMoreVisible()) {
			refreshLayout.hideLoadMore();
		}
	}

	@Override
	public void onRefresh() { // 下拉刷新监听器
		// A pull made while a page load or load-more is running is cancelled by switching the
		// spinner off, so this path starts no second request.
		if (isLoading() || refreshLayout.isLoadingMore()) {
			refreshLayout.setRefreshing(false);
			return;
		}
		if (pageListener != null)
			pageListener.onRefresh2();
	}

	/**
	 * For the delete button, a ConfirmDialog is built only when selectedCount is above zero, and
	 * its confirm callback calls deleteItems. For the delete-all container, hideView runs when
	 * everything is selected and deselectAll otherwise.
	 */
	@Override
	public void onClick(View v) {
		if (v == deleteText) {
			if (selectedCount > 0) {
				ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.delete_hint), getString(R.string.comfirm), getString(R.string.cancel));
				dialog.setListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						deleteItems();
					}

					@Override
					public void onCancel() {
					}
				});
			}
		} else if (v == deleteAllContainer) {
			if (isAllSelected()) {
				hideView();

			} else {
				deselectAll();
			}
		}
	}

	public void hideView() {}

	public void deselectAll() {}

	public void deleteItems() {}

	public boolean isAllSelected() { return false; }

	/**
	 * Creates the circle in code: 40 dp square (80 px at density 2.0), centered horizontally and
	 * pinned to the container bottom above the pull_refresh_loading_margin_bottom margin. The
	 * drawable's background uses the same color value as the circle.
	 */
	private void setupLoadingView(RelativeLayout container) {
		loadingView2 = new CircleImageView(getActivity(),
				-328966, 20.0F);
		loadingDrawable2 = new LoadingDrawable(getActivity(), container);
		loadingDrawable2.setBackgroundColor(-328966);
		loadingDrawable2.setColorSchemeColors(AppConfig.colorPalette);
		loadingView2.setImageDrawable(loadingDrawable2);
		loadingView2.setVisibility(View.GONE);
		animDuration2 = getResources().getInteger(android.R.integer.config_mediumAnimTime);

		int size = (int) (getResources()
				.getDisplayMetrics().density * 40.0F);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size, size);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.bottomMargin = getResources().getDimensionPixelSize(R.dimen.pull_refresh_loading_margin_bottom);
		container.addView(loadingView2, p);
	}

	/**
	 * Shows the circle and runs progress from 0 to 1 over animDuration2. Clearing any running
	 * animation first lets a new pull interrupt a fade-out still in progress.
	 */
	private void fadeInLoading(Animation.AnimationListener listener) {
		loadingView2.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadingDrawable2.setAlpha(255);
		}
		Animation animation = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation t) {
				setLoadingProgress(interpolatedTime);
			}
		};
		animation.setDuration(animDuration2);
		if (listener != null) {
			loadingView2.setAnimationListener(listener);
		}
		loadingView2.clearAnimation();
		loadingView2.startAnimation(animation);
	}

	/**
	 * Runs progress from 1 down to 0 in 150 ms; when it ends, the listener hides the circle if
	 * refreshing is still false.
	 */
	private void fadeOutLoading(Animation.AnimationListener listener) {
		Animation animation = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation t) {
				setLoadingProgress(1.0f - interpolatedTime);
			}
		};
		animation.setDuration(150L);
		loadingView2.setAnimationListener(listener);
		loadingView2.clearAnimation();
		loadingView2.startAnimation(animation);
	}

	/**
	 * Below HONEYCOMB, progress from 0 to 1 becomes alpha from 0 to 255 (0.5 gives 127 after
	 * truncation). Otherwise it sets the circle's X and Y scale, so the circle grows and shrinks
	 * instead of fading.
	 */
	private void setLoadingProgress(float progress) {
		if (isPreGingerbread()) {
			int pg = (int) (progress * 255.0f);
			setLoadingAlpha(pg);
		} else {
			ViewCompat.setScaleX(loadingView2, progress);
			ViewCompat.setScaleY(loadingView2, progress);
		}
	}

	/**
	 * Applies one alpha to both the circle background and the spinner drawable; 255 restores full
	 * opacity.
	 */
	private void setLoadingAlpha(int pg) {
		loadingView2.getBackground().setAlpha(pg);
		loadingDrawable2.setAlpha(pg);
	}

	private boolean isPreGingerbread() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}
	/**
	 * Mirrors the bar state set by toggleBottomBar and hideBottomBar; neither updates it when
	 * bottomLayout is null.
	 */
	boolean bottomVisible = false;
	/**
	 * Shows the bar and its shadow only when the bar is GONE. Any other state, INVISIBLE included,
	 * is treated as shown and both views are set to GONE.
	 */
	public void toggleBottomBar() {

		if (bottomLayout != null && bottomLayout.getVisibility() == View.GONE) {
			bottomVisible = true;
			bottomLayout.setVisibility(View.VISIBLE);
			bottomShadows.setVisibility(View.VISIBLE);
		} else if (bottomLayout != null) {
			bottomVisible = false;
			bottomLayout.setVisibility(View.GONE);
			bottomShadows.setVisibility(View.GONE);
		}
	}

	public void hideBottomBar() {
		if (bottomLayout != null) {
			bottomVisible = false;
			bottomLayout.setVisibility(View.GONE);
			bottomShadows.setVisibility(View.GONE);
		}

	}

	public boolean isBottomVisible() {

		return bottomVisible;
	}

	/**
	 * Selection count last given to showProgress or restoreSelectedCount; onClick reads it to
	 * decide whether delete proceeds.
	 */
	public int selectedCount = 0;

	/**
	 * Above zero, it shows the count text, enables delete, and picks the all-select icon from
	 * isAllSelected. At zero, it resets the delete text, disables it and hides the count. A
	 * negative count keeps delete enabled in the primary color and only updates the count text.
	 */
	public void showProgress(int count) {

		selectedCount = count;
		if (selectedCount > 0) {
			if (isAllSelected()) {
				allSelectImage.setImageResource(R.drawable.ic_delete_select);
			} else {
				allSelectImage.setImageResource(R.drawable.delete_all);
			}
			selectItemText.setText(getString(R.string.delete_video_count, count));
			selectItemText.setVisibility(View.VISIBLE);
			deleteText.setEnabled(true);
			deleteText.setTextColor(getResources().getColor(R.color.delete_text_color));
		} else {
			allSelectImage.setImageResource(R.drawable.delete_all);
			if (selectedCount == 0) {
				deleteText.setText(getString(R.string.delete));
				deleteText.setEnabled(false);
				selectItemText.setVisibility(View.GONE);
				deleteText.setTextColor(getResources().getColor(R.color.login_edit_hint_color));
			} else {
				selectItemText.setText(getString(R.string.delete_video_count, count));
				deleteText.setEnabled(true);
				deleteText.setTextColor(getResources().getColor(R.color.colorPrimary));
			}
		}
	}
	/**
	 * Stores the count without updating any bar views, unlike showProgress.
	 */
	public void restoreSelectedCount(int count){
		selectedCount = count;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public interface ListStateListener {
		void onSelectionChanged(boolean hasSelected);
	}

}
