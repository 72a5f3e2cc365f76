/*
 * Lets a list say whether the row at a given position may be selected.
 */
package com.youku.vr.lite.ui.adapter;

public interface Selectable {
    public boolean isSelectable(int position);
}
