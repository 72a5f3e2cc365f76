package com.youku.vr.lite.ui.activity;

import android.os.Bundle;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

/**
 * Base of the history and favourite screens: it shows the list of its select mode (1 history,
 * 2 favourites) in base_content. A long press selects items for the delete bar; Back leaves the
 * selection before it leaves the screen.
 */
public abstract class SelectDeleteActivity extends BaseActivity implements BaseListFragment.ListStateListener {
    private int selectMode;
    private SearchResultFragment fragment;
    private boolean selecting;

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setupList() {
        fragment = new SearchResultFragment(this, this);
        Bundle args = new Bundle();
        args.putInt("type", selectMode);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment).commit();
    }

    /**
     * The fragment reports false when a long press starts the selection, and true when it ends it.
     */
    @Override
    public void onSelectionChanged(boolean hasSelected) {
        selecting = !hasSelected;
    }

    /**
     * After each page: a list that became empty has nothing left to select.
     */
    public void onListUpdated() {
        if (selecting && fragment.getItemCount() == 0) {
            fragment.enterEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        if (selecting) {
            fragment.enterEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
