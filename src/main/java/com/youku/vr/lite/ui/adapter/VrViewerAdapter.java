/*
 * Lists every VR viewer model in VrDeviceRegistry, with a single or multi layout depending on the
 * model's isMulti. The current selection (index, category and viewer name) is held here and handed
 * to every holder on bind. Holders report a choice through setViewer, which stores it in the
 * "LiteVr" preferences, tells the listener, shows a toast and reports analytics. An unsupported
 * starting choice falls back to Cardboard / Cardboard2 at index 1.
 */
package com.youku.vr.lite.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.VRViewerActivity;
import com.youku.vr.lite.ui.adapter.items.BaseViewHolder;
import com.youku.vr.lite.ui.adapter.items.MultiVrViewerItem;
import com.youku.vr.lite.ui.adapter.items.SingleVrViewerItem;
import com.youku.vr.lite.analytics.AnalyticsReporter;

public class VrViewerAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private int selectedIndex;
    private String viewerCategory, viewerName;
    private VRViewerActivity.DeviceSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    public VrViewerAdapter(Context context, VRViewerActivity.DeviceSelectListener listener,
                           String viewerCategory, String viewerName) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.viewerCategory = viewerCategory;
        this.viewerName = viewerName;
        // For a supported viewer, the selected index is looked up by category in orderByName.
        if (VrDeviceRegistry.isSupported(this.viewerCategory, this.viewerName)) {
            this.selectedIndex = VrDeviceRegistry.orderByName.get(this.viewerCategory);
        } else {
            // Unsupported combinations fall back to a fixed default so that a row is always
            // selected.
            this.viewerCategory = "Cardboard";
            this.viewerName = "Cardboard2";
            this.selectedIndex = 1;
        }
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SingleVrViewerItem(context,
                    inflater.inflate(R.layout.layout_single_vrviewer, parent, false),
                    this);
        } else {
            return new MultiVrViewerItem(context,
                    inflater.inflate(R.layout.layout_multiple_vrviewer, parent, false),
                    this);
        }
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Every holder gets the same selection, so each can tell whether it is the chosen one.
        holder.bind(position, selectedIndex, viewerCategory, viewerName);
    }

    @Override
    public int getItemCount() {
        return VrDeviceRegistry.getCount();
    }

    public int getItemViewType(int position) {
        // Multi-viewer models use view type 1 and all others use 0; createItemViewHolder picks the
        // layout from this.
        return VrDeviceRegistry.allModels[position].isMulti() ? 1 : 0;
    }

    public void recycleViewHolder(BaseViewHolder holder) {
        if (holder != null) {
            holder.onRecycled();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The selection fields change but nothing is rebound here. Rows keep showing the old choice
     * until they are next bound.
     */
    public void setViewer(int index, String category, String viewer) {
        this.selectedIndex = index;
        this.viewerCategory = category;
        this.viewerName = viewer;

        // Both values are saved under fixed keys in the "LiteVr" store, so the choice survives
        // restarts.
        CommonUtils.saveString(context, "vrViewerCategory", category, "LiteVr");
        CommonUtils.saveString(context, "vrViewerName", viewer, "LiteVr");
        listener.onDeviceSelected(index, category, viewer);
        ToastHelper.show(context, context.getString(R.string.vr_glasses_change_hint, viewer),
                Toast.LENGTH_SHORT);
        // Analytics is sent only when the index is in range and the model's name map contains this
        // viewer. The mapped value, not the viewer name, is what gets reported.
        if (index >= 0 && index < VrDeviceRegistry.allModels.length &&
                null != VrDeviceRegistry.allModels[index] &&
                null != VrDeviceRegistry.allModels[index].getNameMap() &&
                VrDeviceRegistry.allModels[index].getNameMap().containsKey(viewer)) {
            String viewName = (String) VrDeviceRegistry.allModels[index].getNameMap().get(viewer);
            AnalyticsReporter.chooseGlass(context, viewName);
        }
    }
}
