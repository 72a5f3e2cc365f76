/*
 * Callbacks a home list host gets for page changes, pull-to-refresh, loading more and retrying.
 */
package com.youku.vr.lite.ui.home.listener;

public interface HomeListCallback {
    void onPageChanged(int position);

    void onRefresh();

    void onLoadMore();

    void onRetry();
}
