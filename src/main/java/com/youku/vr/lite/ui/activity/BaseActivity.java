/*
 * Shared base for the app's ordinary screens, adding analytics sessions, push tracking, a local
 * exit broadcast and toolbar wiring on top of AppCompatActivity. onCreate registers the exit
 * receiver, and onDestroy removes it. onCreate also builds a gesture detector that only receives
 * touches after setTouchEnabled(true). The setContentView(int) override finds the app bar and back
 * arrow right after inflation, and onResume rebinds the toolbar click every time, so subclasses
 * set their layout before these run. Subclasses adjust behaviour through setters and the
 * shouldBlockToolbarClick hook, and setupTabs fills the base_content container with a tab strip
 * over a fragment pager.
 */
package com.youku.vr.lite.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;

public class BaseActivity extends AppCompatActivity {
    /**
     * Found in setContentView(int). It stays null until a layout containing appbar_layout has been
     * set, and subclasses read it after that.
     */
    AppBarLayout appBarLayout;
    ImageView backArrow;
    private Toolbar toolbar;
    private GestureDetector gestureDetector;
    private boolean touchEnabled = false;
    private boolean homeEnabled = true;
    private View.OnClickListener toolbarClickListener;
    private IUiListener uiListener;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Any local broadcast with the exit action finishes this screen, so one broadcast closes every
     * registered screen built on this class.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }
    };

    /**
     * Holds the result of XGPushManager.onActivityStarted and is refreshed on every resume.
     */
    public XGPushClickedResult pushResult;

    private int defaultTimeout = 60;
    private int defaultState = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(exitReceiver, new IntentFilter("com.youku.vr.lite.exit"));
        // Every callback returns false, so the detector consumes nothing. It is only fed events
        // while touchEnabled is true.
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.sessionResume(getApplicationContext());
        // Looked up on each resume rather than once, so a toolbar from a layout set after onCreate
        // still gets bound.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subclass hook is checked at click time, so its answer can change between
                    // clicks. If toolbarClickListener is null the tap does nothing.
                    if (!shouldBlockToolbarClick()) {
                        if (toolbarClickListener != null) {
                            toolbarClickListener.onClick(toolbar);
                        }
                    }
                }
            });
        }

        pushResult = XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        // Analytics and push are told about the pause before the platform pause runs.
        AnalyticsReporter.sessionPause(getApplicationContext());
        XGPushManager.onActivityStoped(this);
        super.onPause();

    }

    /**
     * Hook for subclasses; returning true swallows toolbar taps before toolbarClickListener is
     * reached.
     */
    public boolean shouldBlockToolbarClick() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(exitReceiver);
    }


    public void setToolbarClickListener(View.OnClickListener listener) {
        toolbarClickListener = listener;
    }

    public void setUiListener(IUiListener listener) {
        uiListener = listener;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        // Home acts as Back only while homeEnabled is true. Every other item, and Home when
        // disabled, returns false without calling the superclass.
        if (id == android.R.id.home && homeEnabled) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to Tencent's handler, with whatever listener
        // setUiListener stored, possibly null. The superclass still receives every result.
        if (requestCode == 11101 || requestCode == 10103)
            Tencent.onActivityResultData(requestCode, resultCode, data, this.uiListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored; normal dispatch to the view tree always follows.
        if (touchEnabled) {
            onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * false leaves the toolbar's home button to the screen (a drawer toggle) instead of Back.
     */
    public void setHomeEnabled(boolean enabled) {
        homeEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onInitViews() {

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Only this layout-id overload looks up the app bar and back arrow, so layouts set through
        // other overloads get neither.
        super.setContentView(layoutResID);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // On API levels below 21 the app bar's padding is cleared to zero on all sides.
        if (Build.VERSION.SDK_INT < 21 && appBarLayout != null) {
            appBarLayout.setPadding(0, 0, 0, 0);
        }

        backArrow = (ImageView) findViewById(R.id.toolbar_back_arrow);
        if (backArrow != null) {
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow finishes the screen directly, bypassing onBackPressed and its
                    // overrides.
                    finish();
                }
            });
        }
    }

    /**
     * Fills base_content of activity_base with tabs over a pager of the given pages.
     */
    public ViewPager setupTabs(final String[] titles, final Fragment[] pages) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(this);
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments with the pager's id, so the id is set before the
        // adapter is attached.
        pager.setId(R.id.viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // titles is read at the same positions as pages, so it needs at least as many
                // entries. For example, position 2 of three pages reads titles[2].
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
        layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the pager all the height left under the tab strip. The
        // layout then goes into base_content, which must exist in the current content view.
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ((ViewGroup) findViewById(R.id.base_content)).addView(layout);
        return pager;
    }
}
