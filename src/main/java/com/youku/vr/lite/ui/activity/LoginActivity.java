/*
 * Builds a three-tab sign-in screen from list fragments and adds a row of QQ, WeChat and Taobao
 * buttons under the pager. For QQ and Taobao, the Account service's SDK login hands back an
 * identity (openid and access token, or openId and openSid). An interactor exchanges that identity
 * with the server, and the callback from thirdPartyLogin records analytics, signs the returned
 * user into Account, stores the login type and closes the screen with RESULT_OK. A failure at
 * either step reports a failed login to analytics and toasts the message, leaving the screen open.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.LoginByQqInteractor;
import com.youku.vr.lite.interactor.LoginByTaobaoInteractor;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.provider.account.AccountProviderImpl;
import com.youku.vr.lite.service.ShareManager;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.fragment.PasswordLoginFragment;
import com.youku.vr.lite.ui.fragment.VerificationCodeFragment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: account and password on the first tab, phone number and SMS code on the second, and
 * registration (SMS code, then InputPwdActivity) on the third; QQ, WeChat and Taobao below. The
 * Account service stores the signed-in user; a finished sign-in or registration closes this screen.
 */
public class LoginActivity extends BaseActivity {
    /** The result InputPwdActivity sets after a registration. */
    private static final int RESULT_REGISTERED = 10;

    /**
     * Kept as fields so the buttons stay reachable after onCreate; of the three, only weChatButton
     * gets an enabled state here.
     */
    TextView qqButton;
    TextView weChatButton;
    TextView taobaoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.login);
        setTouchEnabled(true);
        // The third tab reuses the SMS-code fragment with "register" set to true; the second tab's
        // instance gets no arguments.
        VerificationCodeFragment registerPage = new VerificationCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("register", true);
        registerPage.setArguments(args);
        View pager = setupTabs(new String[]{getString(R.string.umeng_login_type_account), getString(R.string.umeng_login_type_sms), getString(R.string.register)},
                new Fragment[]{new PasswordLoginFragment(this), new VerificationCodeFragment(), registerPage});

        // The button row is added to the pager's parent, so it is laid out after the pager within
        // that parent.
        LinearLayout others = new LinearLayout(this);
        others.setGravity(Gravity.CENTER);
        ((ViewGroup) pager.getParent()).addView(others);
        // The cast requires the registered Account service to be an AccountProviderImpl, which
        // offers the QQ, WeChat and Alipay logins used below.
        final AccountProviderImpl account = (AccountProviderImpl) ServiceLocator.getService(Account.class);
        qqButton = addButton(others, R.string.http_loginbyqq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account.loginWithQq(LoginActivity.this, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The QQ answer is cast to a JSONObject; optString gives an empty string
                        // when openid or access_token is missing, and the interactor is still
                        // called.
                        JSONObject json = (JSONObject) response;
                        new LoginByQqInteractor(LoginActivity.this, thirdPartyLogin(true))
                                .loginByQq(json.optString("openid"), json.optString("access_token"));
                    }

                    @Override
                    public void onError(UiError error) {
                        AnalyticsReporter.loginQq(LoginActivity.this, false);
                        ToastHelper.show(LoginActivity.this, error.errorMessage, Toast.LENGTH_SHORT);
                    }

                    // A cancelled QQ login is ignored: no analytics and no message, and the screen
                    // stays open.
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        weChatButton = addButton(others, R.string.umeng_login_type_wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXEntryActivity receives the answer and signs in.
                account.isAvailable(LoginActivity.this);
            }
        });
        // As in the share dialog, WeChat is offered only where it is installed.
        weChatButton.setEnabled(ShareManager.getInstance(this).isWeChatInstalled());
        taobaoButton = addButton(others, R.string.http_loginbytaobao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account.loginWithAlipay(LoginActivity.this, new LoginCallback() {
                    @Override
                    public void onSuccess(Session session) {
                        // The Alipay session's openId and openSid are the only parameters sent to
                        // the Taobao login.
                        Map<String, String> params = new HashMap<>();
                        params.put("openId", session.openId);
                        params.put("openSid", session.openSid);
                        new LoginByTaobaoInteractor(LoginActivity.this, thirdPartyLogin(false)).loginByTaobao(params);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        AnalyticsReporter.loginTaobao(LoginActivity.this, false);
                        ToastHelper.show(LoginActivity.this, message, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        AnalyticsReporter.enterLoginUi(this);
    }

    private TextView addButton(LinearLayout row, int text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        // 16 dp in pixels, for example 32 px on each side at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    /**
     * Signs in the user that the server gave for a QQ (qq true) or Taobao identity, as WXEntryActivity
     * does for WeChat.
     */
    private ResponseCallback thirdPartyLogin(final boolean qq) {
        return new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The interactor's answer is cast to User, so any other type would throw here.
                User user = (User) response;
                if (qq) {
                    AnalyticsReporter.loginQq(LoginActivity.this, true);
                } else {
                    AnalyticsReporter.loginTaobao(LoginActivity.this, true);
                }
                AnalyticsReporter.loginSucResultStat(LoginActivity.this, getString(R.string.umeng_login_type_other));
                // The server's id, name, avatar and large avatar become the signed-in record; the
                // last record field and the extra signIn argument are passed as null.
                ServiceLocator.getService(Account.class).signIn(getApplicationContext(),
                        new VideoHistory(user.getId(), user.getName(), user.getAvatar(), user.getAvatar_large(), null), null);
                // Kept in the "LiteVr" preferences under "login_type", the same value that was
                // just reported to analytics.
                CommonUtils.saveString(getApplicationContext(), "login_type", getString(R.string.umeng_login_type_other), "LiteVr");
                // false maps to RESULT_OK, which tells the caller that the sign-in succeeded.
                finishLogin(false);
            }

            @Override
            public void onErrorResponse(int code, String message) {
                if (qq) {
                    AnalyticsReporter.loginQq(LoginActivity.this, false);
                } else {
                    AnalyticsReporter.loginTaobao(LoginActivity.this, false);
                }
                ToastHelper.show(LoginActivity.this, message, Toast.LENGTH_SHORT);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only the registration result 10 closes the screen, and
        // any other result leaves it open.
        if (resultCode == RESULT_REGISTERED) {
            finishLogin(false);
        }
    }

    public void finishLogin(boolean cancelled) {
        setResult(cancelled ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
