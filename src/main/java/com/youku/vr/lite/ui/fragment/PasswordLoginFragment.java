/*
 * Account and password sign-in form. onCreateView inflates the layout, hides the captcha row and
 * wires click and focus listeners. The login button runs login, which checks the network and the
 * required fields, reports each failure to analytics and shows it to the user, and then calls the
 * Account service's registerWithCode with the trimmed inputs and the current captchaKey. A failure
 * response carrying a HashMap reveals the captcha row through showCaptcha, which stores
 * captchaData and captchaKey for the next attempt; tapping the captcha image requests a fresh one
 * through RefreshCodeInteractor. On success the hosting LoginActivity is told to finish login and
 * the login type is saved.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.RefreshCodeInteractor;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.LoginActivity;

import java.util.HashMap;

public class PasswordLoginFragment extends Fragment implements View.OnClickListener {
    private TextView loginButton;
    ImageView codeImage;
    EditText accountEdit;
    EditText pwdEdit;
    EditText codeEdit;

    ImageView accountIcon;
    ImageView pwdIcon;
    ImageView codeIcon;

    LinearLayout codeLayout;

    private RelativeLayout loginContainer;
    View rootView;
    /**
     * Set only by the one-argument constructor; while it is null, login sends no request.
     */
    LoginActivity loginActivity;


    private ConfirmDialog dialog;

    /**
     * Both are filled by showCaptcha from a server response; captchaKey goes out with each later
     * attempt and stays null until a captcha has been shown.
     */
    String captchaData;
    String captchaKey;

    public PasswordLoginFragment(LoginActivity activity) {
        super();
        this.loginActivity = activity;
    }

    public PasswordLoginFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root.
        rootView = inflater.inflate(R.layout.fragment_password_login, null);

        loginButton = (TextView) rootView.findViewById(R.id.login_bt);
        codeImage = (ImageView) rootView.findViewById(R.id.code_iv);
        accountEdit = (EditText) rootView.findViewById(R.id.account_edit);
        pwdEdit = (EditText) rootView.findViewById(R.id.pwd_edit);
        codeEdit = (EditText) rootView.findViewById(R.id.code_edit);
        accountIcon = (ImageView) rootView.findViewById(R.id.account_img);
        pwdIcon = (ImageView) rootView.findViewById(R.id.pwd_img);
        codeIcon = (ImageView) rootView.findViewById(R.id.code_img);

        codeLayout = (LinearLayout) rootView.findViewById(R.id.code_layout);
        // The captcha row starts hidden and appears only after a response with captcha data.
        codeLayout.setVisibility(View.GONE);

        loginContainer = (RelativeLayout) rootView.findViewById(R.id.login_container);
        codeImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        rootView.findViewById(R.id.account_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.pwd_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.code_cancel).setOnClickListener(this);

        // Each focus listener switches its field's icon to the highlight drawable and shows that
        // field's clear button only while the field is focused.
        accountEdit.setOnFocusChangeListener(accountFocusListener);
        pwdEdit.setOnFocusChangeListener(pwdFocusListener);
        codeEdit.setOnFocusChangeListener(codeFocusListener);
        return rootView;
    }


    /**
     * Checks run in this order: context, network, account, password, then the captcha only when
     * its row is visible; the first failing check records the reason and returns before any
     * request.
     */
    public void login(final Context context) {
        if (context == null) {
            return;
        }
        AnalyticsReporter.loginAttempt(context, getString(R.string.umeng_login_type_account));
        if (!CommonUtils.isAnyNetworkConnected(context)) {
            String msg = context.getString(R.string.no_net_hint);
            AnalyticsReporter.loginByAccountFail(context, msg);
            ToastHelper.show(context, msg, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            String msg = context.getString(R.string.login_account_cannot_null);
            AnalyticsReporter.loginByAccountFail(context, msg);
            dialog = new ConfirmDialog(context, msg, null, getString(R.string.dialog_know));
            return;
        }
        if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
            String msg = context.getString(R.string.login_pwd_cannot_null);
            AnalyticsReporter.loginByAccountFail(context, msg);
            dialog = new ConfirmDialog(context, msg, null, getString(R.string.dialog_know));
            return;
        }
        if (codeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            String msg = context.getString(R.string.tips_auth_code_cannot_empty);
            AnalyticsReporter.loginByAccountFail(context, msg);
            // Unlike the two checks above, this dialog is not kept in the dialog field.
            new ConfirmDialog(context, msg, null, getString(R.string.dialog_know));
            return;
        }
        Account.AccountListener listener = new Account.AccountListener() {
            @Override
            public void onSuccess(Object response) {
                // Without the activity, a success is shown as the account/password error toast and
                // nothing is recorded.
                if (loginActivity == null) {
                    ToastHelper.show(context, context.getString(R.string.tips_auth_account_pwd_error), Toast.LENGTH_SHORT);
                    return;
                }

                loginActivity.finishLogin(false);
                AnalyticsReporter.loginByAccountSuccess(context);
                AnalyticsReporter.loginSucResultStat(context, getString(R.string.umeng_login_type_account));
                // Saves the account login type under the key login_type through
                // CommonUtils.saveString.
                CommonUtils.saveString(context, "login_type",
                        getString(R.string.umeng_login_type_account), "LiteVr");
            }

            @Override
            public void onFailure(Object response, int code, String msg) {
                String message = msg;
                // A HashMap response is taken as captcha data, so the message becomes the generic
                // account/password error and the captcha row is shown; any other response keeps
                // the server's message.
                if (response != null && response instanceof HashMap) {
                    message = context.getString(R.string.tips_auth_account_pwd_error);
                    showCaptcha((HashMap<String, String>) response);
                }
                AnalyticsReporter.loginByAccountFail(context, message);
                ToastHelper.show(context, message, Toast.LENGTH_SHORT);
            }
        };
        // The request is sent only when the activity is known, since success hands control to it.
        if (loginActivity != null) {
            // The captcha field is sent with whatever it holds even when its row is hidden, and
            // captchaKey may still be null.
            ServiceLocator.getService(Account.class).registerWithCode(context, accountEdit.getText().toString().trim(),
                    pwdEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), captchaKey, listener);
        }
    }

    /**
     * Null data is ignored; otherwise the divider and captcha row become visible even if the map
     * has no captchaData, in which case the previous image stays.
     */
    public void showCaptcha(HashMap<String, String> data) {
        if (data == null) {
            return;
        }
        rootView.findViewById(R.id.code_divider).setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        captchaData = data.get("captchaData");
        if (!TextUtils.isEmpty(captchaData)) {
            // The image is built from the captchaData string by CommonUtils.decodeBase64Bitmap.
            codeImage.setImageBitmap(CommonUtils.decodeBase64Bitmap(captchaData));
        }
        // The key is overwritten even with null, so an older key is dropped when the map lacks
        // one.
        captchaKey = data.get("captchaKey");
    }


    /**
     * The focus listeners are created with the fragment but touch rootView and the icons, so they
     * rely on being attached only in onCreateView after those views are bound.
     */
    private View.OnFocusChangeListener accountFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                accountIcon.setImageResource(R.drawable.ic_account_highlight);
                rootView.findViewById(R.id.account_cancel).setVisibility(View.VISIBLE);
            } else {
                accountIcon.setImageResource(R.drawable.ic_account_grey);
                rootView.findViewById(R.id.account_cancel).setVisibility(View.GONE);
            }
        }
    };

    private View.OnFocusChangeListener pwdFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                pwdIcon.setImageResource(R.drawable.ic_pwd_key_highlight);
                rootView.findViewById(R.id.pwd_cancel).setVisibility(View.VISIBLE);
            } else {
                pwdIcon.setImageResource(R.drawable.ic_pwd_key_grey);
                rootView.findViewById(R.id.pwd_cancel).setVisibility(View.GONE);
            }
        }
    };

    private View.OnFocusChangeListener codeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                codeIcon.setImageResource(R.drawable.ic_code_highlight);
                rootView.findViewById(R.id.code_cancel).setVisibility(View.VISIBLE);
            } else {
                codeIcon.setImageResource(R.drawable.ic_code_grey);
                rootView.findViewById(R.id.code_cancel).setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each cancel button clears only its own field.
        switch (v.getId()) {
            case R.id.login_bt:
                login(v.getContext());
                break;
            case R.id.account_cancel:
                accountEdit.setText(null);
                break;
            case R.id.pwd_cancel:
                pwdEdit.setText(null);
                break;
            case R.id.code_cancel:
                codeEdit.setText(null);
                break;
            case R.id.code_iv:
                // Tapping the captcha image fetches a new one; error responses are ignored and the
                // current captcha stays.
                RefreshCodeInteractor refresh = new RefreshCodeInteractor(v.getContext(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to a map of strings, and showCaptcha then updates
                        // the image and key.
                        handleCaptcha((HashMap<String, String>) response);
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String error) {

                    }

                    public void handleCaptcha(HashMap<String, String> data) {
                        showCaptcha(data);
                    }
                });
                refresh.requestCaptcha();
                break;
        }
    }

}
