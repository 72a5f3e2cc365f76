/*
 * Shows the subscription list in one of three forms and keeps it current. On retry or refresh it
 * picks a source. The source is recommended users when the fragment was opened for them only, and
 * recommended lockers when nobody is logged in. Otherwise it is the followed lockers, with a fall
 * back to recommended lockers when that list comes back empty. Every result passes through
 * showResult, which sets the adapter's mode and header count before rows go in, and every load
 * failure passes through showError. A receiver registered in onCreate and removed in onDestroy
 * reacts to account and subscription broadcasts.
 */
package com.youku.vr.lite.ui.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.FocusUserLockersInteractor;
import com.youku.vr.lite.interactor.RecommendedUserLockersInteractor;
import com.youku.vr.lite.interactor.RecommendedUsersInteractor;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.subscribe.adapter.ChannelAdapter;

public class SubscribeFragment extends BaseListFragment {

    private ChannelAdapter adapter;
    private boolean onlyShowRecommend;//只显示推荐达人
    /**
     * Set to 7 in onCreate and not reassigned in this class, so onRetry's mode check lets the
     * logged-in branch run; the adapter also receives it and hands it to each row holder.
     */
    private int mode;
    // 订阅变化时若当前不可刷新，等到 onResume 再刷新
    private boolean pendingRefresh;
    /**
     * One receiver serves both the context-wide subscription broadcast and the local account
     * broadcast; an account change reloads in every view.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && (action.equals("com.youku.vr.lite.subscribe.change") || action.equals("com.youku.vr.lite.account"))) {
                if (action.equals("com.youku.vr.lite.account")) {
                    refresh();
                } else if (action.equals("com.youku.vr.lite.subscribe.change")) {
                    // subscribedMode is true after showResult with type 0 or 1, that is while a
                    // recommendation list is on screen, so the full view reloads at once.
                    if (!onlyShowRecommend && adapter.isSubscribedMode()) {
                        refresh();
                    } else if (!onlyShowRecommend) {
                        // The followed list is on screen, so the reload is deferred until onResume
                        // sees the flag.
                        pendingRefresh = true;
                    } else if (onlyShowRecommend && adapter.isSubscribedMode()) {
                        // Recommend-only view: existing rows are only rebound, nothing is fetched.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Missing arguments or a missing key leave the flag false, which gives the full
            // subscription view.
            onlyShowRecommend = bundle.getBoolean("onlyShowRecommandUsers", false);
        }
        mode = 7;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.vr.lite.subscribe.change");
        // The subscription action is registered on the context and the account action through
        // LocalBroadcastManager, so onDestroy must unregister from both with the matching manager.
        getContext().registerReceiver(receiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.youku.vr.lite.account");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter2);
    }

    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);

        // The adapter reads this fragment's context for its first page label, so it is built here,
        // once the fragment is attached.
        adapter = new ChannelAdapter(this, mode);
        setAdapter(adapter);
        if (onlyShowRecommend) {//仅展示推荐
            adapter.setHeaderCount(0);
        }
        // The first load runs once the adapter is attached, and its results are appended to the
        // empty list.
        onRetry();
        setPageListener(new PageListener() {
            @Override
            public void onRefresh2() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                isPreGingerbread();
            }
        });
    }

    @Override
    public void hideView() {

    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone before the superclass teardown.
        getContext().unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the call, so any number of changes received while paused cause
        // a single reload.
        if (pendingRefresh) {
            refresh();
            pendingRefresh = false;
        }
    }

    @Override
    public void onRetry() {
        // The loading indicator stays up until showResult or showError hides it.
        showLoading();
        //判断当前场景
        Context context = Youku.getInstance().getApplicationContext();
        if (onlyShowRecommend) // 仅仅是推荐达人信息
            loadRecommendedUsers();
        else if (!PlayerPrefs.isLoggedIn(context)) {// 未登录
            loadRecommendedLockers();
        } else if (mode == 7)
            new FocusUserLockersInteractor(context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    ContentList list = (ContentList) response;
                    handleContents(list);
                }

                public void handleContents(ContentList contents) {
                    // A null or empty followed list falls back to recommended lockers, so a
                    // logged-in user who follows nobody sees recommendations with one header row.
                    if (contents != null && contents.getContents() != null && contents.getContents().size() > 0)
                        showResult(2, contents, false);
                    else
                        loadRecommendedLockers();
                }

                @Override
                public void onErrorResponse(int code, String msg) {
                    showError(msg);
                }
            }).loadPage(1);
    }

    /**
     * First-load form: showResult type 0 appends the rows without replacing them.
     */
    private void loadRecommendedUsers() {//仅显示推荐达人信息
        //仅仅是显示推荐达人信息
        Context context = Youku.getInstance().getApplicationContext();
        new RecommendedUsersInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ContentList list = (ContentList) response;
                handleContents(list);
            }

            public void handleContents(ContentList contents) {
                showResult(0, contents, false);

            }

            @Override
            public void onErrorResponse(int code, String msg) {
                showError(msg);
            }
        }).loadFirstPage();
    }

    /**
     * Same request as loadRecommendedUsers, but the rows are replaced and the refresh state ends,
     * so a refresh does not duplicate entries.
     */
    private void refreshRecommendedUsers() {
        //仅仅是显示推荐达人信息
        Context context = Youku.getInstance().getApplicationContext();
        new RecommendedUsersInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ContentList list = (ContentList) response;
                handleContents(list);
            }

            public void handleContents(ContentList contents) {
                showResult(0, contents, true);

            }

            @Override
            public void onErrorResponse(int code, String msg) {
                showError(msg);
            }
        }).loadFirstPage();
    }

    /**
     * Type 1 result: showResult switches the adapter to subscribed mode with one header row before
     * appending.
     */
    private void loadRecommendedLockers() {
        //未登录，则显示推荐达人信息
        Context context = Youku.getInstance().getApplicationContext();
        new RecommendedUserLockersInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ContentList list = (ContentList) response;
                handleContents(list);
            }

            public void handleContents(ContentList contents) {
                showResult(1, contents, false);

            }

            @Override
            public void onErrorResponse(int code, String msg) {
                showError(msg);
            }
        }).loadFirstPage();
    }

    private void refreshRecommendedLockers() {
        //未登录，则显示推荐达人信息
        Context context = Youku.getInstance().getApplicationContext();
        new RecommendedUserLockersInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ContentList list = (ContentList) response;
                handleContents(list);
            }

            public void handleContents(ContentList contents) {
                showResult(1, contents, true);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                showError(msg);
            }
        }).loadFirstPage();
    }

    /**
     * This list has no selection or deletion: it reports nothing selected, and the two hooks below
     * do nothing.
     */
    @Override
    public boolean isAllSelected() {
        return false;
    }

    @Override
    public void deselectAll() {

    }

    @Override
    public void deleteItems() {

    }

    /**
     * Uses the same source order as onRetry, but every path ends in a replacing showResult, so it
     * can run on a list that already holds rows; it shows no loading indicator.
     */
    public void refresh() {
        Context context = Youku.getInstance().getApplicationContext();
        if (onlyShowRecommend)
            refreshRecommendedUsers();
        else if (!PlayerPrefs.isLoggedIn(context))// 未登录
            refreshRecommendedLockers();
        else {
            new FocusUserLockersInteractor(context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    ContentList list = (ContentList) response;
                    handleContents(list);
                }

                public void handleContents(ContentList contents) {
                    // A null or empty followed list replaces the rows with recommended lockers
                    // instead.
                    if (contents != null && contents.getContents() != null && contents.getContents().size() > 0)
                        showResult(2, contents, true);
                    else
                        refreshRecommendedLockers();
                }

                @Override
                public void onErrorResponse(int code, String msg) {
                    showError(msg);
                }
            }).loadPage(1);
        }
    }

    /**
     * Loads the next page of whichever list is shown. The ceil wraps the quotient, so a partly
     * filled last page counts as loaded. With one header, 41 rows give ceil(40 / 20) + 1 = 3, and
     * 45 rows give ceil(44 / 20) + 1 = 4.
     */
    public void isPreGingerbread() {
        // Calculate next loading page
        int nextPage = (int) (Math.ceil((d_itemCount() - adapter.getHeaderCount())
                / 20.0) + 1.0);
        Context context = Youku.getInstance().getApplicationContext();

        // The request follows what is on screen: recommended lockers in subscribed mode or when
        // logged out, followed lockers otherwise, and recommended users in the recommend-only
        // view.
        if (!onlyShowRecommend) {// loadmore
            // Only this request passes the page size of 20 that nextPage is computed with; the
            // other two pass the page number alone.
            if (adapter.isSubscribedMode() || !PlayerPrefs.isLoggedIn(context)) {
                // 未登录，加载推荐的达人
                new RecommendedUserLockersInteractor(context, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        ContentList list = (ContentList) response;
                        handleContents(list);
                    }

                    public void handleContents(ContentList contents) {
                        adapter.appendChannels(contents);
                        // appendChannels has already set hasMore and told the fragment whether
                        // more can load when the loading flag is cleared.
                        setLoading(false);
                    }

                    @Override
                    public void onErrorResponse(int code, String msg) {
                        // On failure the rows stay as they are; loading is cleared first, then the
                        // message is shown on the application context.
                        setLoading(false);
                        CommonUtils.showAlertDialog(context, "", msg, true);
                    }
                }).loadPage(nextPage, 20);
            } else {// 加载关注的人
                new FocusUserLockersInteractor(context, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        ContentList list = (ContentList) response;
                        handleContents(list);
                    }

                    public void handleContents(ContentList contents) {
                        adapter.appendChannels(contents);
                        setLoading(false);
                    }

                    @Override
                    public void onErrorResponse(int code, String msg) {
                        setLoading(false);
                        CommonUtils.showAlertDialog(context, "", msg, true);
                    }
                }).loadPage(nextPage);
            }
        } else {
            // Here the header count stays 0, so holding 20 rows gives ceil(20 / 20) + 1 = 2 as the
            // next page.
            new RecommendedUsersInteractor(context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    ContentList list = (ContentList) response;
                    handleContents(list);
                }

                public void handleContents(ContentList contents) {
                    adapter.appendChannels(contents);
                    setLoading(false);
                }

                @Override
                public void onErrorResponse(int code, String msg) {
                    setLoading(false);
                    CommonUtils.showAlertDialog(context, "", msg, true);
                }
            }).loadPage(nextPage);
        }
    }

    private int d_itemCount() {
        return adapter.getItemCount();
    }

    /**
     * typeId 0 and 1 set subscribed mode with one header row, and 2 clears it with none. Mode and
     * header are set before rows go in, because the item count and view types depend on them. In
     * the recommend-only view setHeaderCount is ignored, so the header stays 0.
     */
    private void showResult(int typeId, ContentList contents, boolean replaceChannels) {
        switch (typeId) {
            case 0:
            case 1://推荐信息
                adapter.setMode(true, onlyShowRecommend);
                adapter.setHeaderCount(1);
                break;
            case 2://已登录
                adapter.setMode(false, onlyShowRecommend);
                adapter.setHeaderCount(0);
                break;
        }

        if (replaceChannels) {
            adapter.replaceChannels(contents);
            setRefreshing(false);
        } else
            adapter.appendChannels(contents);
        hideLoading();
        hideErrorView();
    }

    /**
     * Ends a failed first load or refresh; the dialog is built on the application instance rather
     * than on this fragment's activity.
     */
    private void showError(String msg) {
        hideLoading();
        showErrorView();
        CommonUtils.showAlertDialog(Youku.getInstance(), "", msg, true);
    }

    /**
     * The adapter reads this to choose row layouts and to decide whether header-count changes
     * apply.
     */
    public boolean isOnlyRecommend() {
        return onlyShowRecommend;
    }
}
