/*
 * Picks which list fragment to show from the "dataType" extra, which defaults to 1, and places it
 * in base_content. Type 2 shows a CategoryFragment titled with the name of the parcelable
 * "category" extra. Type 3 shows a SubscribeFragment titled with the top-cinema string and sets
 * the TYPE_CINEMA flag. Any other value shows a CategoryFragment3 and leaves the toolbar title as
 * it is. Every fragment receives both dataType and TYPE_CINEMA in its arguments.
 */
package com.youku.vr.lite.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.fragment.CategoryFragment;
import com.youku.vr.lite.ui.fragment.CategoryFragment3;
import com.youku.vr.lite.ui.subscribe.SubscribeFragment;

public class VideoListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar_layout);
        setSupportActionBar(toolbar);
        setTouchEnabled(true);
        // The category is used only in the type 2 branch, where category.getName() requires the
        // extra to be present.
        Category category = getIntent().getParcelableExtra("category");
        int type= getIntent().getIntExtra("dataType",1);
        Bundle bundle=new Bundle();
        Fragment fragment=null;
        boolean isShetTop=false;
        bundle.putInt("dataType",type);
        if (type==2){
            fragment=new CategoryFragment();
            TextView title = (TextView) appBarLayout.findViewById(R.id.toolbar_title);
            title.setText(category.getName());
            bundle.putParcelable("category",category);
        }else if(type==3){
            TextView title = (TextView) appBarLayout.findViewById(R.id.toolbar_title);
            title.setText(getString(R.string.category_top_cinema));
            fragment=new SubscribeFragment();
            isShetTop=true;
        }else {
            fragment=new CategoryFragment3();
        }
        // True only for type 3. Each branch gets the flag, so the fragment can always read it.
        bundle.putBoolean("TYPE_CINEMA",isShetTop);

        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.base_content, fragment);
        ft.commit();
    }
}
