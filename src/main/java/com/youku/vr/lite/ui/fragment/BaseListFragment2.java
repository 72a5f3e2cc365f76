/*
 * Switches a list fragment between its normal result list and an inflated "no result" layout, and
 * gives empty defaults for the base selection and retry hooks. inflateContent stores the
 * container, which both switch methods use, so it must run before either. Each switch rebinds the
 * inherited recyclerView to the list now on screen and gives it a fresh layout manager with item
 * animations turned off.
 */
package com.youku.vr.lite.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.vr.lite.R;

/**
 * 无搜索结果
 */
public class BaseListFragment2 extends BaseListFragment {
    LinearLayoutManager layoutManager2;
    public TextView noResultHint;//无结果页中的提示
    /**
     * 无匹配结果
     */
    public View noResultView;

    // 1: 播放历史, 2: 收藏, 3: 搜索
    public int listType = 1;
    /**
     * Scroll offset that subclasses track for the no-result hint; it is reset to zero each time a
     * new no-result view is inflated.
     */
    public float hintOffsetY;
    private ViewGroup container;

    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);
        this.container = container;
    }

    @Override
    public void hideView() {

    }

    @Override
    public void deselectAll() {

    }

    @Override
    public void deleteItems() {

    }

    @Override
    public boolean isAllSelected() {
        return false;
    }
    @Override
    public void onRetry() {

    }

    /**
     * 显示无搜索结果的空View
     */
    public void showNoResultView() {
        // Outside search lists an existing no-result view is kept as it is; for listType 3 this
        // guard never stops the method, so any earlier view must already be removed, as
        // showResultList does.
        if (listType != 3 && noResultView != null) {
            return;
        }
        if (getContext() == null) return;
        noResultView = View.inflate(getContext(), R.layout.no_search_result, null);
        container.addView(noResultView);
        recyclerView = (RecyclerView) noResultView.findViewById(R.id.search_all_watch_list);
        layoutManager2 = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setItemAnimator(null);
        noResultHint = (TextView) noResultView.findViewById(R.id.all_watch_tv_both);
        noResultHint.setVisibility(View.INVISIBLE);
        hintOffsetY = 0f;
    }

    public void showResultList() {
        // Leaving noResultView null lets the next showNoResultView call inflate a fresh layout.
        container.removeView(noResultView);
        noResultView = null;
        recyclerView = (RecyclerView) container.findViewById(R.id.list);
        layoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setItemAnimator(null);
    }
}
