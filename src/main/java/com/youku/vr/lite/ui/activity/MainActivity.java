/*
 * Builds the home screen: a toolbar with a navigation drawer and a two-page tab pager. onCreate
 * registers a local receiver that closes the drawer, then initViews builds the drawer toggle, the
 * navigation menu and the pager. setupTabs replaces the default tabs with text views whose colours
 * follow the selected page. The drawerOpened flag, kept by the toggle callbacks, decides whether
 * the receiver acts. onResume refreshes the drawer header from the stored user, logout hands off
 * to the login screen, and back must be pressed twice quickly to leave.
 */
package com.youku.vr.lite.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.fragment.CategoryFragment;
import com.youku.vr.lite.ui.fragment.CategoryFragment3;
import com.youku.vr.lite.ui.intro.IntroduceActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy; it closes the drawer only when the
     * toggle has reported it open and the layout has been looked up.
     */
    BroadcastReceiver drawerCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (drawerOpened && drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
        }
    };

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private boolean drawerOpened;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView avatarView;
    private TextView nameView;
    private LocalBroadcastManager broadcastManager;
    private FrescoImageLoader imageLoader;
    private NavigationView navigationView;
    private Context appContext;
    private List<TextView> tabViews = new ArrayList<>();
    private int normalTabColor;
    private int selectedTabColor;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHomeEnabled(false);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Local broadcasts stay inside this app's process; any component there that sends this
        // action closes the drawer.
        broadcastManager.registerReceiver(drawerCloseReceiver, new IntentFilter("com.youku.vr.lite.drawclos"));

        imageLoader = FrescoImageLoader.getInstance(this);
        appContext = getApplicationContext();

        // Runs last because initViews looks up views from the content view and needs the toolbar
        // set above.
        initViews(toolbar);
    }

    public void initViews(Toolbar toolbar) {

        drawerOpened = false;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.slide_open, R.string.slide_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerOpened = false;
            }
        };
        // Matches the toolbar's drawer indicator to the drawer's current state.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);

        setupNavigation();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which builds default tabs from the adapter titles;
        // setupTabs removes them and adds custom text tabs.
        setupTabs();
    }

    /**
     * Both fragments are created once in the constructor and returned by index; titles share that
     * index, so page 0 pairs CategoryFragment3 with page_title_recommand and page 1 pairs
     * CategoryFragment with page_title_category, and any other position throws
     * IndexOutOfBoundsException.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private List<String> titles;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new CategoryFragment3());
            fragments.add(new CategoryFragment());
            titles = new ArrayList<String>();
            titles.add(getString(R.string.page_title_recommand));
            titles.add(getString(R.string.page_title_category));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    public void setupNavigation() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                return MainActivity.this.handleMenuItem(menuItem.getItemId());
            }
        });
        // Removes itself on the first layout change, so it observes only one layout pass.
        navigationView.addOnLayoutChangeListener(layoutChangeListener);
        avatarView = (ImageView) navigationView.findViewById(R.id.avatar);
        // The avatar in the drawer header is the entry point to logout.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog(MainActivity.this);
            }
        });
        nameView = (TextView) navigationView.findViewById(R.id.name);
    }

    protected void showLogoutDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认退出登录吗？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Logs out with the application context, then opens the login screen and finishes
                // this activity so back does not return to it.
                ServiceLocator.getService(Account.class).logout(appContext);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private boolean layoutHandled;

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

            removeLayoutListener();
        }
    };

    public void removeLayoutListener() {
        // The flag limits removal to a single call; later calls do nothing.
        if (!layoutHandled) {
            layoutHandled = true;
            navigationView.removeOnLayoutChangeListener(layoutChangeListener);

        }
    }

    /**
     * Returns true for the history, favorite and about items, each of which starts an activity,
     * and false for any other id.
     */
    public boolean handleMenuItem(int itemId) {
        boolean handled = false;
        if (itemId == R.id.menu_history) {
            AnalyticsReporter.historyPageClick(MainActivity.this);
            startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            handled = true;
        } else if (itemId == R.id.menu_favorite) {
            AnalyticsReporter.likePageClick(MainActivity.this);
            startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
            handled = true;
        } else if (itemId == R.id.menu_about) {
            // The intro screen receives its heading and body text as the extras "title" and
            // "intro".
            startActivity(new Intent(MainActivity.this, IntroduceActivity.class)
                    .putExtra("title", getString(R.string.menu_about)).putExtra("intro", getString(R.string.about_intro)));
            handled = true;
        }
        return handled;
    }

    public void setupTabs() {
        normalTabColor = getResources().getColor(R.color.colorSeccond);
        // Opaque white in ARGB form.
        selectedTabColor = 0xffffffff;
        // Clearing both keeps tabViews index-aligned with the tabs and pages, which onPageSelected
        // relies on.
        tabViews.clear();
        tabLayout.removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tab_text, null);
            view.setTextColor(normalTabColor);
            view.setText(adapter.getPageTitle(i));
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
            tabViews.add(view);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Recolours every tab on each selection: with two tabs and page 1 selected, tab 0
                // gets the normal colour and tab 1 white.
                for (int j = 0; j < tabViews.size(); j++) {
                    TextView view = tabViews.get(j);
                    if (j != i) {
                        view.setTextColor(normalTabColor);
                    } else {
                        view.setTextColor(selectedTabColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // onPageSelected does not fire for the page already showing, so the starting tab is
        // coloured here; the pager must have at least one page for this index to exist.
        tabViews.get(viewPager.getCurrentItem()).setTextColor(selectedTabColor);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The avatar uses the cover, else the path, else a default icon; the name shows getUrl, or
        // empty text when no user is stored.
        VideoHistory user = PlayerPrefs.getCurrentUser(this);
        if (user != null && user.getCover() != null) {
            // The cast requires the header's avatar to be declared as a SimpleDraweeView in the
            // layout.
            imageLoader.showImage(user.getCover(), (SimpleDraweeView) avatarView);
        } else if (user != null && user.getPath() != null) {
            imageLoader.showImage(user.getPath(), (SimpleDraweeView) avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.ic_account_circle_black_48dp);
        }
        if (user != null) {
            nameView.setText(user.getUrl());
        } else {
            nameView.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes before onCreate reached the registration.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(drawerCloseReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms shows the toast and stores the time. A second press
        // at 12000 ms is 2000 ms later, under 2800, so the activity backs out. Had it come at
        // 13500 ms, 3500 ms later, the time resets to 13500 and the toast repeats.
        if (lastBackPressTime <= 0) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime < 2800) {
                super.onBackPressed();
            } else {
                lastBackPressTime = time;
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
