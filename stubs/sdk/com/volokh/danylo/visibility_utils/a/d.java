// Replacement for list-visibility-utils' SingleListViewItemActiveCalculator (obfuscated as a.d): keeps the most visible row as the one active item.
package com.volokh.danylo.visibility_utils.a;

import android.view.View;

import com.volokh.danylo.visibility_utils.listitem.ListItemData;
import com.volokh.danylo.visibility_utils.listitem.VisibilityPercentsProvider;

import java.util.List;

public class d implements c {
    /** While scrolling, the active item is kept until less than this share of it is visible. */
    private static final int KEEP_ACTIVE_PERCENTS = 70;

    private final b callback;
    private final List<? extends VisibilityPercentsProvider> items;
    private final ListItemData currentItem = new ListItemData();

    public d(b callback, List<? extends VisibilityPercentsProvider> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void a(com.volokh.danylo.visibility_utils.scroll_utils.b positionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        int bestPosition = -1;
        View bestView = null;
        int bestPercents = 0;
        for (int position = Math.max(firstVisiblePosition, 0); position <= lastVisiblePosition && position < items.size(); position++) {
            View view = positionGetter.findViewByPosition(position);
            int percents = view == null ? 0 : items.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                bestPosition = position;
                bestView = view;
                bestPercents = percents;
            }
        }
        if (bestView != null && (bestView != currentItem.getView() || bestPosition != currentItem.getIndexInAdapter())) {
            currentItem.setData(bestPosition, bestView);
            callback.activateNewCurrentItem(items.get(bestPosition), bestView, bestPercents);
        }
    }

    @Override
    public void a(com.volokh.danylo.visibility_utils.scroll_utils.b positionGetter, int firstVisiblePosition, int visibleItemCount, int scrollState) {
        if (currentItem.getView() != null && currentItem.getVisibilityPercents(items) >= KEEP_ACTIVE_PERCENTS) {
            return;
        }
        a(positionGetter, firstVisiblePosition, firstVisiblePosition + visibleItemCount - 1);
    }

    /** A recycled active row no longer shows its item, so the next pass picks one again. */
    @Override
    public void a(VisibilityPercentsProvider item, int position) {
        if (currentItem.getView() != null && currentItem.getIndexInAdapter() == position) {
            currentItem.setData(position, null);
        }
    }
}
