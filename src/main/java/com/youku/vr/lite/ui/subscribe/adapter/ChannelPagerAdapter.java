/*
 * Serves two fixed pages, both CategoryFragment2 instances for one channel id, created in the
 * constructor with 1 and 2 and returned again on every getItem call. Titles come from string
 * resources in page order. getItem hands the current app bar to the page each time, so setAppBar
 * should come before the pager first asks for pages, or the pages receive null.
 */
package com.youku.vr.lite.ui.subscribe.adapter;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.fragment.CategoryFragment2;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    Context context;

    CategoryFragment2 newFragment, hotFragment;
    private List<TextView> tabViews = new ArrayList<>();
    AppBarLayout appBar;

    public ChannelPagerAdapter(Context context, FragmentManager fm, String channelId) {
        super(fm);
        this.context = context;
        this.fragments = new ArrayList<>();
        newFragment = new CategoryFragment2(1, channelId);
        this.fragments.add(newFragment);
        hotFragment = new CategoryFragment2(2, channelId);
        fragments.add(hotFragment);
        titles = new ArrayList<>();
        titles.add(context.getString(R.string.channel_tab_new));
        titles.add(context.getString(R.string.channel_tab_hot));
    }

    //刷新Fragment
    public void refreshFragments() {
        // Reloads both pages through onRetry, whether or not they are on screen.
        if (newFragment != null) {
            newFragment.onRetry();
        }
        if (hotFragment != null) {
            hotFragment.onRetry();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the second page; getCount limits positions to 0 and 1.
        if (position == 0) {
            newFragment.setAppBarLayout(appBar);
            newFragment.setChannelId(1);
            return newFragment;
        } else {
            hotFragment.setAppBarLayout(appBar);
            hotFragment.setChannelId(2);
            return hotFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles holds two entries, matching getCount.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    public View createTabView(int position) {
        View tabView;
        TextView title;
        // The first tab uses the left layout and starts selected, and the other uses the right
        // layout. Each call appends its title view to tabViews, so a repeated call for one
        // position adds a second entry.
        if (position == 0) {
            tabView = LayoutInflater.from(context).inflate(R.layout.layout_channel_tab_layout_left, null);
            title = (TextView) tabView.findViewById(R.id.tab_title);
            title.setText(titles.get(position));
            tabViews.add(title);
            tabView.setSelected(true);//默认选择
        } else {
            tabView = LayoutInflater.from(context).inflate(R.layout.layout_channel_tab_layout_right, null);
            title = (TextView) tabView.findViewById(R.id.tab_title);
            title.setText(titles.get(position));
            tabViews.add(title);
        }
        return tabView;
    }

    public void setAppBar(AppBarLayout appBar) {
        this.appBar = appBar;
    }

}
