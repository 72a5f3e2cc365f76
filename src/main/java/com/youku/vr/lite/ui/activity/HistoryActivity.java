/*
 * History screen built on SelectDeleteActivity. It sets the base layout and toolbar title, chooses
 * select mode 1, then builds the list. Each resume sends the local broadcast
 * com.youku.vr.lite.drawclos.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youku.vr.lite.R;

public class HistoryActivity extends SelectDeleteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        TextView toolbarTitle =(TextView) appBarLayout.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.menu_history));
        setTouchEnabled(true);
        // The mode is set before setupList, in the same order FavoriteActivity uses with mode 2.
        setSelectMode(1);
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent through LocalBroadcastManager, so only receivers registered inside this app see it.
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.youku.vr.lite.drawclos"));
    }
}
