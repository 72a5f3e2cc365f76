/*
 * Holds one list item's adapter position, its view and a flag for whether the most visible item
 * changed. It can look up that item's visibility percentage in a list of providers indexed by
 * adapter position. setData fills the position and view and returns the same object, so calls can
 * be chained.
 */
package com.volokh.danylo.visibility_utils.listitem;

import android.app.LauncherActivity;
import android.view.View;

import com.volokh.danylo.visibility_utils.logging.VisibilityLog;

import java.util.List;

/**
 * Represents an item in the list together with its view and visibility state.
 */
public class ListItemData {

    /**
     * Tag passed to VisibilityLog; it is the simple name of LauncherActivity.ListItem, not of this
     * class.
     */
    private final static String TAG = LauncherActivity.ListItem.class.getSimpleName();
    private Integer indexInAdapter;
    private View view;
    private boolean mostVisibleItemChanged;

    public ListItemData() {
    }

    /**
     * Returns 0 while indexInAdapter is still null, so an item that was never given data reads as
     * position 0.
     */
    public int getIndexInAdapter() {
        return indexInAdapter == null ? 0 : indexInAdapter;

    }

    public View getView() {
        return view;
    }

    public ListItemData setData(int indexInAdapter, View view) {
        this.indexInAdapter = indexInAdapter;
        this.view = view;
        return this;
    }

    /**
     * The adapter index picks the provider, and that provider is asked for the percentage of this
     * item's view; an index outside the list gives 0. For example, index 3 with a list of size 3
     * fails the size check and returns 0.
     */
    public int getVisibilityPercents(List<? extends VisibilityPercentsProvider> visibilityPercentsMap) {
        int visibilityPercentsResult = 0;
        if (getIndexInAdapter() >= 0 && visibilityPercentsMap.size() > getIndexInAdapter()) {
            VisibilityPercentsProvider visibilityPercentsProvider = visibilityPercentsMap.get(getIndexInAdapter());

            int visibilityPercentsProviderPercents = visibilityPercentsProvider.getVisibilityPercents(getView());
            VisibilityLog.log(TAG, "getVisibilityPercents, visibilityPercents " + visibilityPercentsProviderPercents);

            visibilityPercentsResult = visibilityPercentsProviderPercents;
        }
        return visibilityPercentsResult;
    }

    public void setMostVisibleItemChanged(boolean mostVisibleItemChanged) {
        this.mostVisibleItemChanged = mostVisibleItemChanged;
    }

    public boolean isMostVisibleItemChanged() {
        return mostVisibleItemChanged;
    }

    @Override
    public String toString() {
        return "ListItemData{" +
                "mIndexInAdapter=" + indexInAdapter +
                ", mView=" + view +
                ", mIsMostVisibleItemChanged=" + mostVisibleItemChanged +
                '}';
    }
}
