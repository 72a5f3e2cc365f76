// Replacement for list-visibility-utils' ListItemsVisibilityCalculator (obfuscated as a.c): picks the active list item as the list scrolls.
package com.volokh.danylo.visibility_utils.a;

import com.volokh.danylo.visibility_utils.listitem.VisibilityPercentsProvider;
import com.volokh.danylo.visibility_utils.scroll_utils.b;

public interface c {

    /** onScrollStateIdle(positionGetter, firstVisiblePosition, lastVisiblePosition) */
    void a(b positionGetter, int firstVisiblePosition, int lastVisiblePosition);

    /** onScroll(positionGetter, firstVisiblePosition, visibleItemCount, scrollState) */
    void a(b positionGetter, int firstVisiblePosition, int visibleItemCount, int scrollState);

    /** The row of this item at this position was recycled. */
    void a(VisibilityPercentsProvider item, int position);
}
