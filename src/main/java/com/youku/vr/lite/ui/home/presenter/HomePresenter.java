/*
 * Carries out the home screen's actions for HomeActivity: tab selection, analytics reports,
 * search, the upgrade check and push registration. selectTab stores the chosen tab's display name
 * in HomeActivity.currentTabName and then calls the view's onPageChanged. reportCurrentTab later
 * sends that stored name, so each report reflects the most recent selectTab. The context given to
 * the constructor is used for strings and preferences.
 */
package com.youku.vr.lite.ui.home.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.activity.SearchActivity;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.home.listener.HomeListCallback;

public class HomePresenter {

    HomeListCallback view;
    Context context;

    public HomePresenter(Context context, HomeListCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 选择tab
     *
     * @param index 首页：0 订阅：1 User：2
     */
    public void selectTab(int index) {
        // An index outside 0 to 2 leaves the stored name unchanged but still reaches
        // onPageChanged.
        switch (index) {
            case 0:
                HomeActivity.currentTabName = context.getString(R.string.homepage_tab_home);
                break;
            case 1:
                HomeActivity.currentTabName = context.getString(R.string.homepage_tab_subscribe);
                break;
            case 2:
                HomeActivity.currentTabName = context.getString(R.string.homepage_tab_user);
                break;

        }
        view.onPageChanged(index);
    }

    /**
     * 点击VR入口，按当前tab上报
     *
     * @param index 参见 {@link #selectTab(int)}
     */
    public void onTabClicked(Activity activity, int index) {

        // Share is set up on the activity first, then the switch is reported under the tab's
        // display name; any other index reports nothing.
        Share share = ServiceLocator.getService(Share.class);
        share.initShare(activity);
        switch (index) {
            case 0:
                AnalyticsReporter.switchToVR(Youku.getInstance(), context.getString(R.string.homepage_tab_home), null);
                    break;
            case 1:
                AnalyticsReporter.switchToVR(Youku.getInstance(), context.getString(R.string.homepage_tab_subscribe), null);
                break;
            case 2:
                AnalyticsReporter.switchToVR(Youku.getInstance(), context.getString(R.string.homepage_tab_user), null);
                break;

        }
        // HomeActivity's onRefresh has an empty body, so this call has no effect there.
        view.onRefresh();
    }

    /**
     * 点击搜索框
     */
    public void openSearch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
        // Passing 0 for both animations turns off the transition into the search screen.
        activity.overridePendingTransition(0, 0);
        AnalyticsReporter.searchEntranceClick(activity);
    }

    /**
     * 订阅tab下右上角入口点击
     */
    public void initModule(Activity activity) {
        // Runs the upgrader's check with the application context rather than the activity.
        ServiceLocator.getService(Upgrader.class).check(activity.getApplicationContext());
    }

    /**
     * intent要求时切换到订阅tab
     */
    public void restoreTab(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing intent or a missing extra counts as false and leaves the current tab as it is.
        if (intent != null && intent.getBooleanExtra("goChannelFragment", false)) {
            selectTab(1);
        }
    }

    /**
     * 注册XinGePush
     */
    public void registerPush(Context context) {
        //初始化推送
        VideoHistory user = PlayerPrefs.getCurrentUser(Youku.getInstance());
        // Registers anonymously when no user is stored. Otherwise it registers
        // under the stored user's title.
        if (user == null) {
            XGPushManager.registerPush(Youku.getInstance());
        } else {
            XGPushManager.registerPush(Youku.getInstance(), user.getTitle());
        }
    }

    /**
     * 上传启动登录状态
     */
    public void reportLogin() {
        if (PlayerPrefs.isLoggedIn(context)) {
            // The stored login type is sent; when it is empty, the fallback string for other login
            // types is sent instead. Nothing is reported when the user is not logged in.
            String loginType = CommonUtils.getStringPref(context, "login_type", "LiteVr");
            if (CommonUtils.isStringEmpty(loginType)) {
                loginType = context.getString(R.string.umeng_login_type_other);
            }
            AnalyticsReporter.loginTypeAtStart(context, loginType);
        }
    }

    /**
     * 上报tab切换api
     */
    public void reportCurrentTab() {
        // Sends whatever tab name selectTab last stored, so it must be called after selectTab, as
        // HomeActivity's onClick does.
        AnalyticsReporter.ctrEntertab(Youku.getInstance(), HomeActivity.currentTabName);
    }
}
