// Stand-in for AndroidSwipeLayout's RecyclerSwipeAdapter under its obfuscated name a.a_2: the same adapter, with the obfuscated member names.
package com.daimajia.swipe.a;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.util.Attributes;

public abstract class a_2<VH extends RecyclerView.ViewHolder> extends RecyclerSwipeAdapter<VH> {

    /** mItemManger */
    public final SwipeItemRecyclerMangerImpl a = mItemManger;

    /** setMode(mode) */
    public void a(Attributes.Mode mode) {
        setMode(mode);
    }

    /** notifyDatasetChanged(): every row is bound again. */
    public void a() {
        notifyDataSetChanged();
    }

    /** getSwipeLayoutResourceId(position) */
    public abstract int a(int position);

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return a(position);
    }
}
