package com.youku.vr.lite.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.ui.fragment.PasswordLoginFragment;
import com.youku.vr.lite.ui.fragment.VerificationCodeFragment;

/**
 * Sign-in: account and password on the first tab, phone number and SMS code on the second. The
 * Account service stores the signed-in user; a finished sign-in closes this screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.login);
        setTouchEnabled(true);
        setupTabs(new String[]{getString(R.string.umeng_login_type_account), getString(R.string.umeng_login_type_sms)},
                new Fragment[]{new PasswordLoginFragment(this), new VerificationCodeFragment()});
        AnalyticsReporter.enterLoginUi(this);
    }

    public void finishLogin(boolean cancelled) {
        setResult(cancelled ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
