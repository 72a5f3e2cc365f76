// Replacement for list-visibility-utils' RecyclerViewItemPositionGetter (obfuscated as scroll_utils.b): finds the row view of an adapter position.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b {
    private final LinearLayoutManager layoutManager;

    public b(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
    }

    /** The laid-out view of the row at this adapter position, or null if it has none. */
    public View findViewByPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }
}
