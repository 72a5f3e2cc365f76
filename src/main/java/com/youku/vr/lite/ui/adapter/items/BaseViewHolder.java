/*
 * Abstract RecyclerView holder base that stores the context and the owning VrViewerAdapter for
 * subclasses. onRecycled is an empty hook to override, and each subclass must implement bind for a
 * position, item type, title and body.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.vr.lite.ui.adapter.VrViewerAdapter;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected VrViewerAdapter adapter;
    protected int itemType;

    public BaseViewHolder(Context context, View itemView, VrViewerAdapter adapter) {
        super(itemView);
        this.context = context;
        this.adapter = adapter;
    }

    public void onRecycled() {

    }

    public abstract void bind(int position, int itemType, String title, String body);
}
