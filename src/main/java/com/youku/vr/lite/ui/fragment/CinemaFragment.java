/*
 * Shows the cinema video list and turns playback broadcasts into analytics reports. A receiver
 * registered in onCreate and removed in onDestroy maps five broadcast actions to AnalyticsReporter
 * calls. loadCategory fetches the category list to drive the home activity's new-content
 * indicator. onRetry, refreshData and loadMoreData each build a CategoryVideosInteractor whose
 * callback replaces or appends the adapter's rows and then resets the loading, refreshing or error
 * views. Every request picks its category id from the boolean "isDebug" preference in "LiteVr", so
 * the three video loaders always ask for the same category.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.CategoryListInteractor;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.adapter.CinemaAdapter;

public class CinemaFragment extends BaseVideoFragment {

    private HomeActivity.MainActivityCallback mainActivityCallback;
    /**
     * Each branch maps one action to AnalyticsReporter calls; an action not listed in the filter
     * built in onCreate is never delivered here.
     */
    BroadcastReceiver cinemaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.youku.vr.lite.cinemawatchtime")) {
                // -1 is the default for a missing extra, so a broadcast without a watch time
                // reports nothing.
                long time = intent.getLongExtra("CinmaWatchTime", -1L);
                if (time != -1L) {
                    AnalyticsReporter.moviePlayTime(CinemaFragment.this.getContext(), time);
                }
            } else if (action.equals("com.youku.vr.lite.cinema.resume")) {
                AnalyticsReporter.sessionResume(context);
            } else if (action.equals("com.youku.vr.lite.cinema.pause")) {
                AnalyticsReporter.sessionPause(context);
            } else if (action.equals("com.youku.vr.lite.vrmodelwatchtime")) {
                long vrtime = intent.getLongExtra("VrWatchTime", -1L);
                if (vrtime != -1L) {
                    // The long duration is narrowed to int, and the same value is sent both as VR
                    // play duration and as general video play time with a null third argument.
                    AnalyticsReporter.vrPlayDuration(context, (int) vrtime);
                    AnalyticsReporter.videoPlayTime(context, (int) vrtime, null);
                }
            } else if (action.equals("com.youku.vr.lite.vodvv")) {
                String source = intent.getStringExtra("source");
                String vid = intent.getStringExtra("vid");
                String fromTab = intent.getStringExtra("fromTab");
                // vid and fromTab may be null; only a non-empty source is required for a view to
                // be reported.
                if (!TextUtils.isEmpty(source)) {
                    AnalyticsReporter.vodVV(context, source, vid, fromTab);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataType is later handed to CinemaAdapter in inflateContent.
        this.dataType = 3;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.vr.lite.cinemawatchtime");
        intentFilter.addAction("com.youku.vr.lite.cinema.pause");
        intentFilter.addAction("com.youku.vr.lite.cinema.resume");
        intentFilter.addAction("com.youku.vr.lite.vrmodelwatchtime");
        intentFilter.addAction("com.youku.vr.lite.vodvv");
        // Paired with unregisterReceiver in onDestroy, so analytics broadcasts are handled for the
        // fragment's whole lifetime, not only while it is resumed.
        this.getContext().registerReceiver(this.cinemaReceiver, intentFilter);
    }

    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter field is set before the base inflateContent runs, so it is non-null during
        // that call.
        adapter = new CinemaAdapter(this, this, dataType);
        super.inflateContent(inflater, container, savedInstanceState);
    }

    public void loadCategory() {
        // Skipped while detached, because both the interactor and the debug preference lookup need
        // the activity.
        if (getActivity() != null) {
            // debug builds request a different category id
            CategoryListInteractor interactor = new CategoryListInteractor(getActivity(),
                    CommonUtils.getBooleanPrefAlt(getActivity(), "isDebug", "LiteVr") ? "48" : "5",
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleList((ContentList) response);
                        }

                        // Only the first element of the response is examined; a null response, an
                        // empty list or a first element that is not a Category leaves category and
                        // the indicator as they were.
                        public void handleList(ContentList response) {
                            if (response != null) {
                                BaseContent content = null;
                                if (response.getContents() != null && response.getContents().size() > 0) {
                                    content = response.getContents().get(0);
                                }
                                if (content != null && content instanceof Category) {
                                    category = (Category) content;
                                    // The indicator mirrors the category's hasNew flag; without a
                                    // callback nothing is shown either way.
                                    if (category.isHasNew()) {
                                        if (mainActivityCallback != null) {
                                            mainActivityCallback.setNewIndicator(true);
                                        }
                                    } else {
                                        if (mainActivityCallback != null) {
                                            mainActivityCallback.setNewIndicator(false);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(int resultCode, String errorMsg) {
                        }
                    });
            interactor.loadCategories("false");
        }
    }

    @Override
    public void onRetry() {
        if(getActivity() != null) {
            // loadCategory runs alongside the video request and its callback never touches the
            // loading view; only the video callback below hides it.
            showLoading();
            loadCategory();
            CategoryVideosInteractor interactor = new CategoryVideosInteractor(getActivity(),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleList((ContentList) response);
                        }

                        public void handleList(ContentList response) {
                            // Retry replaces the contents, as refreshData does.
                            adapter.replaceContents(response);
                            // Called after the rows change; its return value is not used here.
                            getLastVisiblePosition();
                            hideLoading();
                            hideErrorView();
                        }

                        @Override
                        public void onErrorResponse(int resultCode, String errorMsg) {
                            // On failure the adapter's previous rows are left in place while the
                            // error view and an alert with the server message are shown.
                            hideLoading();
                            showErrorView();
                            CommonUtils.showAlertDialog(CinemaFragment.this.getActivity(), "", errorMsg, true);

                        }

                    }, 0);
            interactor.loadVideos(CommonUtils.getBooleanPrefAlt(getActivity(), "isDebug", "LiteVr") ? "224" : "13");
        }
    }

    @Override
    public void refreshData() {
        if (getActivity() != null) {
            CategoryVideosInteractor interactor = new CategoryVideosInteractor(getActivity(),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleList((ContentList) response);
                        }

                        public void handleList(ContentList response) {
                            adapter.replaceContents(response);
                            hideErrorView();
                            getLastVisiblePosition();
                            setRefreshing(false);
                        }

                        @Override
                        public void onErrorResponse(int resultCode, String errorMsg) {
                            setRefreshing(false);
                            CommonUtils.showAlertDialog(CinemaFragment.this.getActivity(), "", errorMsg, true);
                        }
                    }, 0);
            interactor.setUseSession(true);
            interactor.loadVideos(CommonUtils.getBooleanPrefAlt(getActivity(), "isDebug", "LiteVr") ? "224" : "13");
        }
    }

    @Override
    public void loadMoreData() {
        // pages hold 20 items; request the one after the last loaded page
        int nextPage = (int) (1 + Math.ceil(adapter.getItemCount()/20.0));
        CategoryVideosInteractor interactor = new CategoryVideosInteractor(getActivity(),
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleList((ContentList) response);
                    }

                    public void handleList(ContentList response) {
                        // Appends the page to the existing rows instead of replacing them as
                        // refreshData and onRetry do.
                        adapter.appendContents(response);
                        getLastVisiblePosition();
                        hideErrorView();
                        setLoading(false);
                    }

                    @Override
                    public void onErrorResponse(int resultCode, String errorMsg) {
                        // A failed page shows the error view and an alert while resetting both the
                        // loading view and the loading flag.
                        hideLoading();
                        showErrorView();
                        setLoading(false);
                        CommonUtils.showAlertDialog(CinemaFragment.this.getActivity(), "", errorMsg, true);
                    }
                }, 0);
        interactor.loadVideos(CommonUtils.getBooleanPrefAlt(getActivity(), "isDebug", "LiteVr") ? "224" : "13", nextPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("CinemaVideoListFragment", "unregisterReceiver mCinamaWatchtimeRec");
        // Undoes the registration made in onCreate on the same fragment context.
        this.getContext().unregisterReceiver(this.cinemaReceiver);
    }

}
