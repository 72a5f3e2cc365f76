/*
 * Builds a vertical list of rows in base_content: a version row, and a logout row only when
 * PlayerPrefs reports a signed-in user. The version row's text and tap depend on both the
 * "needupdate" flag and an UpdateInfo from the "bundle" extra. Only when both are present does the
 * row name the new version and open UpdateDialog. Logout asks for confirmation, clears the stored
 * users and user id, logs out of Account and closes the screen.
 */
package com.youku.vr.lite.ui.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.UpdateInfo;
import com.youku.vr.lite.update.UpdateDialog;

/**
 * System settings: the app version with the update found by the menu ("updateinfo" in the "bundle"
 * extra, "needupdate"), and logging out.
 */
public class SystemSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.setting_system);
        setTouchEnabled(true);

        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.base_content)).addView(rows);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle leaves updateInfo null, which is handled the same as having no update.
        final UpdateInfo updateInfo = bundle == null ? null : (UpdateInfo) bundle.getParcelable("updateinfo");
        final boolean needUpdate = getIntent().getBooleanExtra("needupdate", false);
        String versionName = "";
        try {
            // The app's own versionName; if the lookup fails, the row shows an empty version.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionView = addRow(rows, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needupdate alone is not enough: without an UpdateInfo, a tap only toasts that
                // this is the latest version.
                if (needUpdate && updateInfo != null) {
                    new UpdateDialog(SystemSettingActivity.this, updateInfo, null);
                } else {
                    ToastHelper.show(SystemSettingActivity.this, getString(R.string.setting_latest_version), Toast.LENGTH_SHORT);
                }
            }
        });
        versionView.setText(getString(R.string.setting_version, versionName)
                + (needUpdate && updateInfo != null ? " " + getString(R.string.update_text_title) + updateInfo.getVersion() : ""));

        if (PlayerPrefs.isLoggedIn(this)) {
            addRow(rows, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmLogout();
                }
            }).setText(R.string.setting_logout);
        }
    }

    private TextView addRow(LinearLayout rows, View.OnClickListener listener) {
        // Inflating with rows as the parent but without attaching gives the row layout params from
        // that parent; addView then attaches it.
        TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, rows, false);
        row.setOnClickListener(listener);
        rows.addView(row);
        return row;
    }

    /**
     * Logs out as the user entry of the menu does, then closes.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.user_logout_hint)
                .setPositiveButton(R.string.user_logout_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored users and the saved user id are removed before Account logs
                        // out, and then the screen closes; the negative button only dismisses the
                        // dialog.
                        DbService.getInstance(SystemSettingActivity.this).deleteAllUsers();
                        PlayerPrefs.clearUserId(SystemSettingActivity.this);
                        ServiceLocator.getService(Account.class).logout(SystemSettingActivity.this);
                        finish();
                    }
                })
                .setNegativeButton(R.string.user_logout_cancel, null)
                .show();
    }
}
