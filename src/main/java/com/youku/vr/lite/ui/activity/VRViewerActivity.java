/*
 * Lets the user choose a VR viewer model. On start it reads the saved category and name from
 * preferences, falling back to "LiteVr" for both. It shows the matching name and icon and lists
 * the devices in a three-column grid. The grid's adapter reports a tap through
 * DeviceSelectListener, which here only refreshes the displayed name and icon. This activity
 * writes neither preference. A buy button sends an analytics event and then opens a purchase page
 * through an ACTION_VIEW intent. Every resume sends a local broadcast.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.ui.adapter.VrViewerAdapter;

public class VRViewerActivity extends BaseActivity {
    private RecyclerView deviceList;
    private TextView selectedDeviceText;
    private ImageView cardboardImage;
    private String savedCategory;
    private String savedName;
    private TextView glassesButton;

    /**
     * Bridges adapter taps to showDevice. Only category and name affect what is shown.
     */
    private DeviceSelectListener deviceListener = new DeviceSelectListener() {
        @Override
        public void onDeviceSelected(int position, String category, String name) {
            showDevice(category, name);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_vrviewer);
        setupToolbar();
        selectedDeviceText = (TextView) findViewById(R.id.current_select);
        deviceList = (RecyclerView) findViewById(R.id.recyclerView);
        glassesButton = (TextView) findViewById(R.id.tb_get_vr_glasses_bt);
        cardboardImage = (ImageView) findViewById(R.id.cardboard_img);

        // Both preferences default to the same "LiteVr" value when nothing has been stored yet.
        savedCategory = CommonUtils.getStringPref(
            getApplicationContext(), "vrViewerCategory", "LiteVr");
        savedName = CommonUtils.getStringPref(
            getApplicationContext(), "vrViewerName", "LiteVr");
        // Must run after the findViewById calls above, because showDevice writes into
        // selectedDeviceText and cardboardImage.
        showDevice(savedCategory, savedName);
        setupDeviceList();
        setupBuyButton();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        setSupportActionBar(toolbar);
        setTouchEnabled(true);
        TextView title = (TextView) appBarLayout.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.cardboard_select_title));
    }

    private void showDevice(String category, String device) {
        // The icon lookup chain below is reached only when the category/device pair passes
        // isSupported. Any other pair shows the default device name and the generic cardboard
        // icon.
        if(VrDeviceRegistry.isSupported(category, device)) {
            selectedDeviceText.setText(getString(R.string.cardboard_select_device_name, device));
            cardboardImage.setImageResource(VrDeviceRegistry.modelsByName.get(category).getIconMap().get(device));
        } else {
            selectedDeviceText.setText(getString(R.string.cardboard_select_device_name,
                        getString(R.string.cardboard_select_default_device_name)));
            cardboardImage.setImageResource(VrDeviceRegistry.cardboardIconRes);
        }
    }

    private void setupDeviceList() {
        if(deviceList != null) {
            // Three columns per row. setHasFixedSize tells RecyclerView that content changes do
            // not resize the list itself.
            GridLayoutManager deviceListLM = new GridLayoutManager(this, 3);
            deviceList.setHasFixedSize(true);
            deviceList.setLayoutManager(deviceListLM);
            // The adapter receives the saved selection along with deviceListener, which is how
            // taps get back to showDevice.
            deviceList.setAdapter(new VrViewerAdapter(getApplicationContext(), deviceListener, savedCategory, savedName));
        }
    }

    private void setupBuyButton() {
        if(glassesButton != null) {
            glassesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsReporter.purchaseGlass(getApplicationContext());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // ACTION_VIEW with an http URI hands the page to whatever app handles web
                    // links, such as a browser, so it does not open inside this activity.
                    intent.setData(Uri.parse("http://vr-shop.example/cardboard/purchase/"));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first, through the app-local broadcast manager.
        LocalBroadcastManager.getInstance(getApplication())
            .sendBroadcast(new Intent("com.youku.vr.lite.drawclos"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(int position, String category, String name);
    }
}
