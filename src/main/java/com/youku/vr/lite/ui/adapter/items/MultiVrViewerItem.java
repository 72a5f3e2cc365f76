/*
 * Shows a VR viewer family that has several models: a title that opens a spinner listing the model
 * names of VrDeviceRegistry.allModels[itemType]. When this item is the adapter's selected index,
 * the title shows the chosen model in blue; otherwise it shows the family name in grey. Picking a
 * model calls adapter.setViewer and then refreshes the whole list. ignoreSelection and
 * selectedPosition are shared between bind and the spinner listener, so the selection callback
 * that follows a fresh adapter or setSelection is not treated as the user's choice. onRecycled
 * clears both of them and the spinner adapter.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.baseproject.widget.EnhancedSpinner;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.adapter.VrViewerAdapter;

public class MultiVrViewerItem extends BaseViewHolder {

    private RelativeLayout container;
    private TextView titleView;
    private EnhancedSpinner spinner;
    private VrDeviceRegistry.DeviceModel viewInfo;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Set when bind attaches a new spinner adapter. The next onItemSelected call clears it and is
     * not forwarded to the adapter.
     */
    private boolean ignoreSelection;
    /**
     * Index into the model names of the entry shown as chosen. It is -1 until set and goes back to
     * -1 on recycle.
     */
    private int selectedPosition = -1;

    public MultiVrViewerItem(Context context, View itemView, VrViewerAdapter adapter) {
        super(context, itemView, adapter);
        container = (RelativeLayout) itemView.findViewById(R.id.rl_multiple_vrviewer);
        titleView = (TextView) container.findViewById(R.id.tv_multiple_vrviewer);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens the spinner's dropdown.
                spinner.performClick();
            }
        });

        spinner = (EnhancedSpinner) container.findViewById(R.id.sp_multiple_vrviewer);
        spinner.setPopupBackgroundResource(android.R.color.transparent);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A callback counts as a change only if this item is not the adapter's current
                // selection, or if the position differs from the recorded one. Choosing the same
                // model on the already selected item does nothing except clear the ignore flag.
                if (itemType != adapter.getSelectedIndex()
                        || position != selectedPosition) {
                    selectedPosition = position;
                    // While the flag is set, the position is still recorded but not forwarded, so
                    // binding does not overwrite the adapter's current viewer.
                    if (ignoreSelection) {
                        ignoreSelection = false;
                    } else {
                        // Sends the family name and the chosen model string. notifyDataSetChanged
                        // then rebinds every item, so the titles and colours of the other items
                        // update too.
                        adapter.setViewer(itemType,
                                viewInfo.getName(), (String) parent.getItemAtPosition(position));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (ignoreSelection) {
                        ignoreSelection = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void bind(int viewType, int selectedIndex, String selectedModel, String selectedType) {

        this.itemType = viewType;
        // itemType is used directly as an index into allModels, so it must lie within that array.
        viewInfo = VrDeviceRegistry.allModels[itemType];

        // A spinner adapter is built only when none exists, that is, on first bind or after
        // onRecycled. A later rebind of the same holder keeps the existing adapter and just clears
        // the flag.
        if (spinnerAdapter == null) {
            ignoreSelection = true;
            spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item,
                    viewInfo.getModelNames()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Passing null as convertView makes a fresh view each time, so a colour set on
                    // one row never carries over to another.
                    View view = super.getDropDownView(position, null, parent);
                    // Only the recorded position is highlighted blue, and only while this item is
                    // the adapter's selected one.
                    if(position == selectedPosition && itemType == adapter.getSelectedIndex()) {
                        ((TextView) view).setTextColor(Color.rgb(0x03, 0xa9, 0xf4));
                    } else {
                        ((TextView) view).setTextColor(Color.rgb(0x50, 0x50, 0x50));
                    }
                    return view;
                }
            };
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

            spinner.setAdapter(spinnerAdapter);
        } else {
            ignoreSelection = false;
        }

        if (itemType == selectedIndex) {
            // The starting position is looked up only right after a new spinner adapter is
            // created. If selectedType is not among the model names, indexOf returns -1 and the
            // first model is used.
            if (ignoreSelection) {
                int i = viewInfo.getModelNames().indexOf(selectedType);
                if (i == -1) {
                    spinner.setSelection(0);
                    selectedPosition = 0;
                } else {
                    spinner.setSelection(i);
                    selectedPosition = i;
                }
            }
            // The title takes the spinner's current item, so the chosen model name replaces the
            // family name.
            titleView.setText((String) spinner.getSelectedItem());
            titleView.setTextColor(Color.rgb(0x03, 0xa9, 0xf4));
            titleView.setBackgroundResource(R.mipmap.ic_vr_glasses_itme_background_selected);
        } else {
            titleView.setText(viewInfo.getName());
            titleView.setTextColor(Color.rgb(0x50, 0x50, 0x50));
            titleView.setBackgroundResource(R.mipmap.ic_vr_glasses_itme_background);
        }

    }

    @Override
    public void onRecycled() {
        spinnerAdapter = null;
        ignoreSelection = false;
        selectedPosition = -1;
    }
}
