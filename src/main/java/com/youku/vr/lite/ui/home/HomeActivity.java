/*
 * Hosts the three-tab home screen: a pager that cannot be swiped, filled by HomePageAdapter, plus
 * a bottom bar of three tab layouts and a title bar whose search icon changes with the tab. Clicks
 * go to HomePresenter. HomePresenter stores the tab's display name in the static currentTabName
 * and then calls back onPageChanged through HomeListCallback. onPageChanged updates the bar, title
 * and pager and stores currentTab, which the search and VR clicks later read. A local broadcast
 * receiver, registered in setupPager and unregistered in onDestroy, ends the process on request,
 * and a preference flag limits the first-video download tip.
 */
package com.youku.vr.lite.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.PopupHint;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.ShareManager;
import com.youku.vr.lite.service.SplashManager;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.adapter.items.VideoItem;
import com.youku.vr.lite.ui.home.adapter.HomePageAdapter;
import com.youku.vr.lite.ui.home.presenter.HomePresenter;
import com.youku.vr.lite.ui.home.listener.HomeListCallback;
import com.youku.vr.lite.ui.widget.BoldTextView;
import com.youku.vr.lite.ui.widget.NoScrollViewPager;

public class HomeActivity extends BaseActivity implements View.OnClickListener, HomeListCallback {

    /**
     * The three bottom-bar tab layouts; onPageChanged marks the chosen one selected and disabled
     * and sets the others unselected and enabled.
     */
    public View layoutHome;
    public View layoutSubscribe;
    public View layoutUser;

    NoScrollViewPager pager;
    BoldTextView titleName;
    ImageView meRedDot;

    private ImageView imgHome;
    private ImageView imgSubscribe;
    private ImageView imgUser;
    private ImageView searchImg;
    private ImageView vrImg;

    private TextView textHome;
    private TextView textSubscribe;
    private TextView textUser;
    private LocalBroadcastManager localBroadcastManager2;

    private HomePageAdapter adapter;

    /**
     * Used as the pager's offscreen limit; with the adapter's three pages, every page stays loaded
     * once it is created.
     */
    private int pageLimit = 3;
    /**
     * Index of the shown tab, written only by onPageChanged; onClick reads it to decide what the
     * search and VR icons do.
     */
    private int currentTab = 0;
    /**
     * Static, so it is shared with HomePresenter: selectTab writes the tab's display name here and
     * reportCurrentTab sends whatever is stored; it stays "Others" until a tab is selected.
     */
    public static String currentTabName = "Others";

    private ImageLoader imageLoader;

    HomePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The loader from the service locator is passed on to the adapter, which hands it to the
        // user page.
        imageLoader = ServiceLocator.getTracker(getApplicationContext());
        // Created before setupPager because setupPager calls presenter.selectTab, which calls back
        // onPageChanged on this activity.
        presenter = new HomePresenter(this, this);

        // Views must be found before setupPager, since onPageChanged, reached through selectTab,
        // writes to the tab layouts, search icon, title and pager.
        initViews();

        setupPager();
        presenter.registerPush(this);
        presenter.reportLogin();
        new SplashManager(getApplicationContext()).refreshSplash();
    }

    private void initViews() {
        pager = (NoScrollViewPager) findViewById(R.id.home_pager);
        // With swiping disabled, pages change only through the bottom bar and the setCurrentItem
        // call in onPageChanged.
        pager.setPagingEnabled(false);
        pager.setSmoothScroll(false);
        pager.setOffscreenPageLimit(pageLimit);

        layoutHome = findViewById(R.id.layout_home);
        layoutSubscribe = findViewById(R.id.layout_subscribe);
        layoutUser = findViewById(R.id.layout_user);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgSubscribe = (ImageView) findViewById(R.id.img_subscribe);
        imgUser = (ImageView) findViewById(R.id.img_user);

        searchImg = (ImageView) findViewById(R.id.home_search_img);
        vrImg = (ImageView) findViewById(R.id.home_vr_img);
        meRedDot = (ImageView) findViewById(R.id.me_red_dot);

        textHome = (TextView) findViewById(R.id.text_home);
        textSubscribe = (TextView) findViewById(R.id.text_subscribe);
        textUser = (TextView) findViewById(R.id.text_user);

        titleName = (BoldTextView) findViewById(R.id.title_name);

        layoutHome.setOnClickListener(this);
        layoutSubscribe.setOnClickListener(this);
        layoutUser.setOnClickListener(this);

        searchImg.setOnClickListener(this);
        vrImg.setOnClickListener(this);
    }

    public void setupPager() {
        // The adapter is built once and reused if setupPager runs again.
        if (adapter == null) {
            adapter = new HomePageAdapter(this, pager, this, imageLoader);
        }
        pager.setAdapter(adapter);
        // Applies the stored currentTab, 0 on first creation, which drives onPageChanged to mark
        // the bar and title.
        presenter.selectTab(currentTab);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.vr.lite.restart");
        // The manager is kept in a field because onDestroy unregisters the receiver through it, so
        // setupPager has to run before onDestroy.
        localBroadcastManager2 = LocalBroadcastManager.getInstance(this);
        //注册广播
        localBroadcastManager2.registerReceiver(restartReceiver, intentFilter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an intent carrying the goChannelFragment flag switches to the
        // subscribe tab.
        presenter.restoreTab(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the restoreTab call in the following onResume reads the
        // new extras instead of the launch intent.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareManager.getInstance(this).releaseInstance();
        ToastHelper.cancel();
        Youku.getSdkTracker(getApplicationContext()).release(this);
        localBroadcastManager2.unregisterReceiver(restartReceiver);
    }

    /**
     * On the restart action, finishes this activity and then ends the whole process; any other
     * action is ignored.
     */
    BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.youku.vr.lite.restart":
                    finish();
                    //杀死该应用进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_vr_img:
                // Reports the switch to VR under the current tab's name.
                presenter.onTabClicked(this, currentTab);
                break;
            case R.id.layout_home:
                // Selecting the tab already shown is skipped, so no repeat report is sent. Order
                // matters: selectTab updates currentTabName before reportCurrentTab reads it.
                if (pager.getCurrentItem() != 0) {
                    presenter.selectTab(0);
                    presenter.reportCurrentTab();

                }
                break;
            case R.id.layout_subscribe:
                if (pager.getCurrentItem() != 1) {
                    presenter.selectTab(1);
                    presenter.reportCurrentTab();

                }
                break;
            case R.id.layout_user:
                if (pager.getCurrentItem() != 2) {
                    presenter.selectTab(2);
                    presenter.reportCurrentTab();
                }
                break;
            case R.id.home_search_img:
                // The same icon acts per tab: tab 0 opens search and tab 1 runs the presenter's
                // initModule. On tab 2 the icon is hidden, so nothing happens.
                if (currentTab == 0) {
                    presenter.openSearch(this);
                } else if (currentTab == 1) {
                    presenter.initModule(this);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPageChanged(int position) {
        // All three tabs are reset first so only the new one ends up selected; a position outside
        // 0 to 2 leaves none selected but still updates currentTab and the pager.
        layoutHome.setSelected(false);
        layoutSubscribe.setSelected(false);
        layoutUser.setSelected(false);

        layoutHome.setEnabled(true);
        layoutSubscribe.setEnabled(true);
        layoutUser.setEnabled(true);

        currentTab = position;
        View nextView = null;
        switch (position) {
            case 0:
                nextView = layoutHome;
                searchImg.setVisibility(View.VISIBLE);
                searchImg.setImageResource(R.drawable.ic_home_search);
                titleName.setText(R.string.homepage_tab_home);
                break;
            case 1:
                nextView = layoutSubscribe;
                searchImg.setVisibility(View.VISIBLE);
                searchImg.setImageResource(R.drawable.ic_subscribe_entry);
                titleName.setText(R.string.homepage_tab_subscribe);
                break;
            case 2:
                nextView = layoutUser;
                searchImg.setVisibility(View.GONE);
                titleName.setText(R.string.homepage_tab_user);
                break;
            default:
                break;
        }

        if (nextView != null) {
            nextView.setSelected(true);
            // Disabling the chosen layout stops it from taking clicks while it is the shown tab.
            nextView.setEnabled(false);
        }
        // Moves the pager only when it shows another page.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
    }

    @Override
    public void onLoadMore() {
        meRedDot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRetry() {
        meRedDot.setVisibility(View.VISIBLE);
    }

    /**
     * What the home lists tell their host.
     */
    public interface MainActivityCallback {
        void onDataLoaded();

        void setNewIndicator(boolean hasNew);
    }

    /**
     * The tip on the download button of the first video is offered until it was shown or skipped.
     */
    public boolean shouldShowDownloadTip() {
        return !CommonUtils.getBooleanPref(this, "downloadTipSkipped", "LiteVr");
    }

    public void setDownloadTipSkipped(boolean skipped) {
        CommonUtils.saveBoolean(this, "downloadTipSkipped", skipped, "LiteVr");
    }

    public void showDownloadTip(VideoItem item) {
        // The item's layout listener is removed whether or not the tip is shown.
        item.removeLayoutListener();
        if (shouldShowDownloadTip()) {
            // Marked as skipped before the popup shows, so later calls to shouldShowDownloadTip
            // return false and the tip does not appear again unless the flag is reset.
            setDownloadTipSkipped(true);
            new PopupHint(this, item.getInteractionButton()).show(getString(R.string.home_download_tip), false);
        }
    }

    /**
     * A category was opened from the list, so the download tip is no longer offered.
     */
    public void c() {
        setDownloadTipSkipped(true);
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long lastBackPressTime = 0L;

    @Override
    public void onBackPressed() {
        // Two presses within 2800 ms exit. Example: a first press at 10000 shows the hint and
        // stores 10000. A press at 12000 gives a diff of 2000 and goes to super.onBackPressed. A
        // press at 13500 instead gives 3500, shows the hint again and stores 13500 as the new
        // start.
        if (lastBackPressTime <= 0L) {
            CommonUtils.showAlertDialog(this, "", getResources().getString(R.string.application_exit_first_hint), true);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastBackPressTime;
            if (diff < 2800) {
                super.onBackPressed();
            } else {
                lastBackPressTime = currentTime;
                CommonUtils.showAlertDialog(this, "", getResources().getString(R.string.application_exit_first_hint), true);
            }
        }
    }
}
