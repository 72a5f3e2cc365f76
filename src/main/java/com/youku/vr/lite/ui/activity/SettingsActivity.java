/*
 * Shows one switch that reads and writes the boolean "isDebug" in the "LiteVr" preferences. Each
 * change is saved first and then announced with a local "com.youku.vr.lite.restart" broadcast, so
 * a receiver that reads the preference sees the new value.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;

/**
 * Developer settings: the stored "isDebug" flag, which points the app at the test servers. The
 * app restarts to use the new servers.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.setting_debug);
        setTouchEnabled(true);

        Switch testServerSwitch = new Switch(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        testServerSwitch.setPadding(padding, padding, padding, padding);
        testServerSwitch.setText(R.string.setting_test_server);
        // The switch takes the stored value before its listener is attached, so this initial
        // setting neither saves nor broadcasts.
        testServerSwitch.setChecked(CommonUtils.getBooleanPrefAlt(this, "isDebug", "LiteVr"));
        testServerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.saveBoolean(SettingsActivity.this, "isDebug", isChecked, "LiteVr");
                // LocalBroadcastManager delivers only to receivers registered in this process, and
                // the broadcast goes out on every toggle, in both directions.
                LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("com.youku.vr.lite.restart"));
            }
        });
        ((ViewGroup) findViewById(R.id.base_content)).addView(testServerSwitch,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
