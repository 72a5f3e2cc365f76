/*
 * Reads a data type, title, locker id and play source from the intent's "bundle" extra, titles the
 * app bar with it, and places a SubListFragment for that locker into the base content container.
 * The title is used twice: in the toolbar and as a fragment argument.
 */
package com.youku.vr.lite.ui.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.sub.adapter.SubListFragment;

/**
 * Shows a locker's content list under a toolbar titled from the intent bundle.
 */

public class AllTypeListActivity extends BaseActivity {

	String title;

	String lockerId;

	BaseListFragment fragment;

	int dataType;

    private String playSource;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base);
		Intent intent = getIntent();
		// Without this bundle every field keeps its default: null strings and a data type of zero.
		Bundle commonbundle = intent.getBundleExtra("bundle");
		if (commonbundle != null) {
			dataType = commonbundle.getInt("dataType");
			title = commonbundle.getString("title");
			lockerId = commonbundle.getString("lockerID");
            playSource = commonbundle.getString("playSource");
		}
		// The toolbar is set up after the bundle is read, since it shows the title field.
		setupToolbar();
		setTouchEnabled(true);
		showFragment();
	}

	private void showFragment(){
        Bundle bundle = new Bundle();
        bundle.putString("playSource", playSource);
        bundle.putString("title", title);

        // Type and locker id go through the constructor, while play source and title travel as
        // arguments that the fragment reads back in its onCreate.
        fragment = new SubListFragment(dataType, lockerId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.base_content, fragment);
        transaction.commit();
    }

	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);

		TextView appBarTitle = (TextView)appBarLayout.findViewById(R.id.toolbar_title);
		appBarTitle.setText(title);
	}
}
