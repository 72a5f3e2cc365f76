/*
 * Shows the full subscription list by placing a new SubscribeListFragment into the shared base
 * layout, under a toolbar whose title comes from a string resource. The options menu adds one
 * entry. Choosing it flags the fragment to reload on its next resume, reports an analytics event
 * and runs the upgrade check. onCreate must set the content view before setupToolbar and
 * showFragment, because both look up views inside that layout.
 */
package com.youku.vr.lite.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.ui.fragment.SubscribeListFragment;

public class UserAllSubscribeActivity extends BaseActivity {
    /**
     * Set only in showFragment during onCreate. onOptionsItemSelected dereferences it without a
     * check, so it must stay assigned for the activity's lifetime.
     */
    SubscribeListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        setupToolbar();
        setTouchEnabled(true);
        showFragment();
    }

    private void showFragment() {
        fragment = new SubscribeListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.base_content, fragment);
        ft.commit();
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        TextView title = (TextView) appBarLayout.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.subscribe_all_title));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subsribe_entry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.subsribe_entry){
            // The flag makes the list refresh the next time this screen resumes, so the list is
            // re-fetched after the user comes back from the menu entry.
            fragment.setReloadOnResume(true);
            AnalyticsReporter.channelDiscover(this);
            ServiceLocator.getService(Upgrader.class).check(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
