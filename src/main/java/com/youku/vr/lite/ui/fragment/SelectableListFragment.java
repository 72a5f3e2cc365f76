/*
 * Base fragment for a list whose items can be selected and deleted. It inflates a RecyclerView
 * with a bottom delete bar and a loading spinner, and leaves selection and deletion to subclasses
 * through four abstract methods. Subclasses or their adapters call onEnterEditMode and
 * onExitEditMode to show or hide the bar, and report selection changes through
 * onSelectedCountChanged, which later calls showProgress to repaint the bar from selectedCount.
 * Tapping delete with a nonzero count builds a confirm dialog whose confirm calls deleteSelected.
 * The two progress animations drive setLoadingProgress to grow or shrink the spinner.
 */
package com.youku.vr.lite.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.widget.v4.CircleImageView;
import com.youku.vr.lite.ui.widget.v4.LoadingDrawable;

/**
 * 可以做切换删除操作的fragment.
 */
public abstract class SelectableListFragment extends BaseFragment implements View.OnClickListener {
    /** 列表 */
    public RecyclerView recyclerView;
    /** 现在用的layoutManager */
    private LinearLayoutManager layoutManager;
    /** 加载中的圆形图 */
    private CircleImageView refreshImage;
    /** 加载动画drawable */
    private LoadingDrawable refreshDrawable;
    /** 中等动画时长 */
    private int animDuration3;
    /** 是否正在刷新 */
    private boolean isRefreshing;


    /**
     * Bottom-bar and list views, all looked up in inflateContent; they stay null until it has run,
     * and the bar and count methods below rely on them.
     */
    public TextView searchResultText;
    RelativeLayout bottomLayout;
    public TextView deleteText;
    public TextView selectItemText;
    RelativeLayout allDeleteContainer;
    RelativeLayout bottomShadows;
    public ImageView allSelectImage;
    RelativeLayout listContainer;
    public TextView allSelectText;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isRefreshing) {
                refreshDrawable.setAlpha(0xFF);
                refreshDrawable.start();
            } else {
                refreshDrawable.stop();
                refreshImage.setVisibility(View.GONE);
                setLoadingAlpha(0xFF);
                setLoadingProgress(0f);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Inflates the layout into container; inflate with a non-null parent attaches the views and
     * returns that parent, so the lookups below search it. It then sets a vertical linear list
     * with item animations turned off and adds the spinner to the list container.
     */
    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle data) {
        View root = inflater.inflate(R.layout.fregment_no_refresh, container);
        recyclerView = (RecyclerView)root.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        listContainer = (RelativeLayout)root.findViewById(R.id.list_container);
        setupLoadingView(listContainer);

        // Tapping the toolbar scrolls the list back to the top; a host that is not a BaseActivity
        // gets no such listener.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setToolbarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                }
            });
        }
        searchResultText = (TextView) root.findViewById(R.id.search_result_textview);
        bottomLayout = (RelativeLayout)root.findViewById(R.id.bottom_layout);
        allSelectText = (TextView) root.findViewById(R.id.all_select);
        // 删除按钮
        deleteText = (TextView) root.findViewById(R.id.delete);
        // 文本 选取了x条
        selectItemText = (TextView) root.findViewById(R.id.select_item);
        allSelectImage = (ImageView)root.findViewById(R.id.all_select_img);
        allDeleteContainer = (RelativeLayout)root.findViewById(R.id.all_delete_bt_container);
        bottomShadows = (RelativeLayout)root.findViewById(R.id.bottom_layout_shadows);

        // Only the delete button and the select-all container route their taps to onClick below.
        deleteText.setOnClickListener(this);
        allDeleteContainer.setOnClickListener(this);
    }

    /**
     * Scrolls only when the list has rows and the first visible one is past index 0. For example,
     * with row 5 at the top it animates to row 0, while an empty list or one already at row 0 is
     * left alone.
     */
    public void scrollToTop() {
        if (layoutManager != null && layoutManager.getChildCount() > 0 && layoutManager.findFirstVisibleItemPosition() > 0) {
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

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }
    
    /**
     * Shows the list again when the empty view is hidden; showEmptyView below hides the list in
     * turn.
     */
    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(int empty) {
        super.showEmptyView(empty);
        recyclerView.setVisibility(View.GONE);
    }

    /** 已选中的条目数 */
    public int selectedCount = 0;

    /**
     * A delete tap with no selection does nothing. With one or more selected items it builds a
     * confirm dialog whose confirm calls deleteSelected and whose cancel does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == deleteText) {
            if (selectedCount > 0) {
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.delete_hint), getString(R.string.comfirm), getString(R.string.cancel));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteSelected();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else if (v == allDeleteContainer) {
            if (isAllSelected()) {
                selectAll();
            } else {
                deselectAll();
            }
        }
    }

    /**
     * Builds the spinner: a circle view wrapping a LoadingDrawable, both given the same color
     * value and the app palette, and kept hidden until needed.
     */
    private void setupLoadingView(RelativeLayout relativeLayout) {
        refreshImage = new CircleImageView(getActivity(), -328966, 20.0F);
        refreshDrawable = new LoadingDrawable(getActivity(), relativeLayout);
        refreshDrawable.setColor(-328966);
        refreshDrawable.setColorScheme(AppConfig.colorPalette);
        refreshImage.setImageDrawable(refreshDrawable);
        refreshImage.setVisibility(View.GONE);
        animDuration3 = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Setup the circle image view
        final int diameter = (int) (40 * getResources().getDisplayMetrics().density);
        // The spinner is 40 dp converted to pixels, e.g. 40 × 2.0 density = 80 px square. It is
        // centered horizontally at the bottom of the list container, with the dimension margin
        // below it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(diameter, diameter);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.pull_refresh_loading_margin_bottom);
        relativeLayout.addView(refreshImage, params);
    }

    /**
     * Called by the progress animations with values from 0 to 1. Below Honeycomb the spinner fades
     * through alpha, e.g. 0.5 gives (int) 127.5 = 127; otherwise it scales both axes by progress,
     * so 0 is invisible and 1 is full size.
     */
    void setLoadingProgress(float progress) {
        if (hideView()) {
            setLoadingAlpha((int) (progress * 255));
        } else {
            ViewCompat.setScaleX(refreshImage, progress);
            ViewCompat.setScaleY(refreshImage, progress);
        }
    }

    /**
     * Sets the same alpha, 0 to 255, on the circle background and on the loading drawable so the
     * two fade together.
     */
    private void setLoadingAlpha(int alpha) {
        refreshImage.getBackground().setAlpha(alpha);
        refreshDrawable.setAlpha(alpha);
    }

    /**
     * True below API 11 (Honeycomb), where setLoadingProgress fades the spinner rather than
     * scaling it.
     */
    private boolean hideView() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Mirrors whether the bottom bar is shown; toggleBottomBar and hideBottomBar keep it in step
     * with the view.
     */
    boolean isBottomVisible = false;

    /**
     * Flips the bar and its shadow together: it shows both when the bar is GONE, hides both
     * otherwise, and records the result in isBottomVisible.
     */
    public void toggleBottomBar() {
        if (bottomLayout != null && (bottomLayout.getVisibility() == View.GONE)) {
            isBottomVisible = true;
            bottomLayout.setVisibility(View.VISIBLE);
            bottomShadows.setVisibility(View.VISIBLE);
        } else {
            isBottomVisible = false;
            bottomLayout.setVisibility(View.GONE);
            bottomShadows.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bar and its shadow; it does nothing before the layout has been inflated.
     */
    public void hideBottomBar() {
        if (bottomLayout != null) {
            isBottomVisible = false;
            bottomLayout.setVisibility(View.GONE);
            bottomShadows.setVisibility(View.GONE);
        }
    }

    public boolean isBottomBarVisible() {
        return isBottomVisible;
    }

    /**
     * The adapter enters edit mode: the delete bar shows.
     */
    public void onEnterEditMode() {
        // Checks first so that entering edit mode twice leaves the bar shown instead of toggling
        // it off.
        if (!isBottomBarVisible()) {
            toggleBottomBar();
        }
    }

    public void onExitEditMode() {
        hideBottomBar();
    }

    /**
     * The adapters report a change with the count before it, then store the new count with
     * setSelectedCount; the bar shows the stored count once that is done.
     */
    public void onSelectedCountChanged(int previousCount) {
        // Posting defers the repaint to a later pass of the main thread. The isAdded check skips
        // it once the fragment is detached, since showProgress needs its strings and resources.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    showProgress(selectedCount);
                }
            }
        });
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean needDelete, int selectionCount);
        void onEditModeChanged(boolean isEditable);
    }

    /**
     * 更新已选数量及底部删除栏的状态
     * @param count
     */
    public void showProgress(int count) {
        // The count is stored first, so later getSelectedCount calls see the new value. With, say,
        // 3 items the label shows the count text, delete is enabled, and isAllSelected picks the
        // full or partial select icon; with 0 the label hides and delete is reset, disabled and
        // greyed.
        this.selectedCount = count;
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
     * Stores the count without touching the bar; showProgress or onSelectedCountChanged must
     * follow for the view to catch up.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Hooks the subclass implements over its own items: deleteSelected runs only after the user
     * confirms the delete dialog, and isAllSelected picks the select-all icon in showProgress and
     * the branch of the select-all tap.
     */
    public abstract void selectAll();

    public abstract void deselectAll();

    public abstract void deleteSelected();

    public abstract boolean isAllSelected();
}
