/*
 * Hosts a SubscribeFragment in the base layout's content container, under a toolbar titled with
 * the subscribe-channel page title. The fragment's arguments set onlyShowRecommandUsers to true.
 */
package com.youku.vr.lite.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.fragment.BaseFragment;
import com.youku.vr.lite.ui.subscribe.SubscribeFragment;

public class ChannelListActivity extends BaseActivity {
    BaseFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setupToolbar();
        setTouchEnabled(true);
        setupFragment();
    }

    private void setupFragment() {
        // The arguments are attached before the transaction, and replace leaves this single
        // fragment in base_content.
        fragment = new SubscribeFragment();
        Bundle args = new Bundle();
        args.putBoolean("onlyShowRecommandUsers", true);
        fragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.base_content, fragment);
        fragmentTransaction.commit();

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // The title TextView is looked up inside the app bar layout, not inside the toolbar
        // itself.
        TextView toolbarTitle =(TextView) appBarLayout.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.page_title_subscribe_channel));
    }

}
