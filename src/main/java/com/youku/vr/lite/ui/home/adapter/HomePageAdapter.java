/*
 * Supplies the home pager's three pages. Each fragment is created on first request and kept in a
 * cache keyed by position, so later requests for the same position return the same instance. Page
 * 0 is the home list, page 1 the subscribe page, and page 2 the user page, which gets the callback
 * and loader passed to the constructor.
 */
package com.youku.vr.lite.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.lite.ui.user.UserFragment;
import com.youku.vr.lite.ui.fragment.BaseFragment;
import com.youku.vr.lite.ui.fragment.HomeFragment;
import com.youku.vr.lite.ui.home.listener.HomeListCallback;
import com.youku.vr.lite.ui.subscribe.SubscribeFragment;

public class HomePageAdapter extends FragmentPagerAdapter {

    /**
     * Passed only to the user page when it is created.
     */
    ImageLoader accountManager;
    UserFragment userFragment;
    SubscribeFragment subscribeFragment;
    HomeFragment homeFragment;

    private ViewPager pager;
    /**
     * Cache of created pages by position; getItem fills it and nothing removes entries.
     */
    private SparseArray<Fragment> fragments;

    HomeListCallback listener;

    public HomePageAdapter(FragmentActivity fa, ViewPager pager, HomeListCallback listener, ImageLoader accountManager) {
        super(fa.getSupportFragmentManager());
        this.pager = pager;
        this.fragments = new SparseArray<>();
        this.listener = listener;
        this.accountManager = accountManager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the cases in createFragment.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the position, so each page keeps one stable id.
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    private Fragment createFragment(int position) {
        Logger.debug("HomePageAdapter", "CreateFragment position = " + position);
        BaseFragment fragment = null;
        // Any position other than 0, 1 or 2 falls through and returns null.
        switch (position) {
            case 0:
                fragment = homeFragment = new HomeFragment();
                break;
            case 1:
                fragment = subscribeFragment = new SubscribeFragment();
                break;
            case 2: {
                userFragment = new UserFragment(listener, accountManager);
                fragment = userFragment;
            }
            break;
        }
        return fragment;
    }
}
