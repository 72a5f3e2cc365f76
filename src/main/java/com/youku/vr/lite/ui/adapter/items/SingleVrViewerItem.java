/*
 * Shows a VR viewer that has a single model as a tappable label, taken from
 * VrDeviceRegistry.allModels[itemType]. Tapping an item that is not already selected passes its
 * name as both the viewer and the model to adapter.setViewer and refreshes the list. bind then
 * highlights whichever item's index equals the adapter's selected index.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.adapter.VrViewerAdapter;

public class SingleVrViewerItem extends BaseViewHolder {

    private VrDeviceRegistry.DeviceModel viewerInfo;
    private RelativeLayout container;
    private TextView viewerText;

    public SingleVrViewerItem(Context context, View itemView, VrViewerAdapter adapter) {
        super(context, itemView, adapter);

        container = (RelativeLayout) itemView.findViewById(R.id.rl_single_vrviewer);
        viewerText = (TextView) container.findViewById(R.id.tv_single_vrviewer);
        viewerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already selected returns early, so there is no
                // setViewer call and no list refresh.
                if (adapter.getSelectedIndex() == itemType) {
                    return;
                }
                adapter.setViewer(itemType, viewerInfo.getName(), viewerInfo.getName());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bind(int viewType, int selectedIndex, String selectedModel, String selectedType) {

        this.itemType = viewType;

        // viewType is also the index into allModels, so it must be in range for that array.
        viewerInfo = VrDeviceRegistry.allModels[itemType];

        viewerText.setText(viewerInfo.getName());

        // The selected item uses the selected background and the raised-button colour, and every
        // other item uses the plain background and grey.
        if (viewType == selectedIndex) {
            viewerText.setBackgroundResource(R.mipmap.ic_vr_glasses_itme_background_selected);
            viewerText.setTextColor(context.getResources().getColor(R.color.raisedBtnDarkColor));
        } else {
            viewerText.setBackgroundResource(R.mipmap.ic_vr_glasses_itme_background);
            viewerText.setTextColor(context.getResources().getColor(R.color.favorite_grey));
        }
    }
}
