/*
 * Phone-and-SMS-code screen hosted by LoginActivity, used for login and, when the "register"
 * argument is true, for registration. The get-code button is enabled only for a valid-looking
 * number. A tap on it starts an SmsCodeWatcher, which fills the code field when a message arrives,
 * and asks SendCodeInteractor to send a code. A successful send starts a one-minute
 * SmsCountDownTimer, whose shared isCounting flag blocks new requests and freezes the button until
 * it ends. The submit button validates both fields, then either logs in through the Account
 * service or passes phone and code to InputPwdActivity.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.SmsCodeWatcher;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.SendCodeInteractor;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.InputPwdActivity;
import com.youku.vr.lite.ui.activity.LoginActivity;

import java.util.HashMap;

public class VerificationCodeFragment extends Fragment implements  View.OnClickListener, SmsCodeWatcher.SmsCodeCallback{
    /** 根视图 */
    View rootView;
    /** 登录按钮 */
    private TextView loginButton;
    /** 获取验证码按钮 */
    private TextView getCodeButton;
    /** 账号图标 */
    private ImageView accountIcon;
    /** 验证码对应的图标 */
    private ImageView codeIcon;
    /** 手机号输入框 */
    private EditText mobileEdit;
    /** 验证码输入框 */
    private EditText codeEdit;
    /** 倒计时定时器 */
    private SmsCountDownTimer countDownTimer;
    /** 提示对话框 */
    private ConfirmDialog tipDialog;
    /**
     * Created in onCreateView and started just before each send request. It is stopped when
     * sending fails or on destroy, and it hands any code it catches to onCodeReceived.
     */
    private SmsCodeWatcher smsCodeReceiver;
    /** Set by LoginActivity's register tab: the code is sent for "register" and leads on to InputPwdActivity. */
    private boolean register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here; the fragment framework
        // adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_verification_code, null);
        loginButton = (TextView) rootView.findViewById(R.id.login_bt);
        getCodeButton = (TextView) rootView.findViewById(R.id.verification_code_get);
        accountIcon = (ImageView) rootView.findViewById(R.id.account_img);
        codeIcon = (ImageView) rootView.findViewById(R.id.verification_code_img);
        mobileEdit = (EditText) rootView.findViewById(R.id.mobile_number_edit);
        codeEdit = (EditText) rootView.findViewById(R.id.verification_code_edit);
        // Missing arguments count as login mode; only a true "register" flag switches the button
        // label and the submit flow.
        register = getArguments() != null && getArguments().getBoolean("register");
        if (register) {
            loginButton.setText(R.string.register);
        }
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.mobile_number_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.verification_code_cancel).setOnClickListener(this);
        mobileEdit.setOnFocusChangeListener(mobileFocusListener);
        codeEdit.setOnFocusChangeListener(codeFocusListener);
        // One minute in one-second steps; the timer only starts after a successful send.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
        // Re-checks the get-code button after every edit of the phone number.
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateGetCodeButton();
            }
        });
        smsCodeReceiver = new SmsCodeWatcher(getContext());
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each clear button empties only its own field.
        switch (view.getId()) {
            case R.id.login_bt:
                login(view.getContext());
                break;
            case R.id.verification_code_get:
                requestCode();
                break;
            case R.id.mobile_number_cancel:
                mobileEdit.setText(null);
                break;
            case R.id.verification_code_cancel:
                codeEdit.setText(null);
                break;
        }
    }

    /**
     * A null context ends here before any reporting. The checks run in order and only the first
     * failure acts: no network shows a toast, while an empty phone, fewer than 11 characters after
     * trimming, an invalid number, an empty code, or a code that fails the six-digit rule each
     * build a tip dialog.
     */
    public void login(final Context context) {
        if (context == null) {
            return;
        }
        // The attempt is reported before validation, so every tap counts, even one that then fails
        // a check; the later failures except no network and empty phone are also reported through
        // smsCodeLogin.
        AnalyticsReporter.loginAttempt(context, getString(R.string.umeng_login_type_sms));
        if (!CommonUtils.isAnyNetworkConnected(context)) {
            ToastHelper.show(context, context.getString(R.string.no_net_hint), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
            String tips = context.getString(R.string.login_phone_no_cannot_null);
            tipDialog = new ConfirmDialog(context, tips, null, getString(R.string.dialog_know));
        } else if (mobileEdit.getText().toString().trim().length() < 11) {
            String tips = context.getString(R.string.register_phone_no_too_short);
            AnalyticsReporter.smsCodeLogin(context, "fail：" + tips);
            tipDialog = new ConfirmDialog(context, tips, null, getString(R.string.dialog_know));
        } else if (!CommonUtils.isValidPhoneNumber(mobileEdit.getText().toString().trim())) {
            String tips = context.getString(R.string.tips_phone_number_not_fit_rule);
            AnalyticsReporter.smsCodeLogin(context, "fail：" + tips);
            tipDialog = new ConfirmDialog(context, tips, null, getString(R.string.dialog_know));
        } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            String tips =  context.getString(R.string.tips_auth_code_cannot_empty);
            AnalyticsReporter.smsCodeLogin(context, "fail：" + tips);
            tipDialog = new ConfirmDialog(context, tips, null,getString(R.string.dialog_know));
        } else if (!CommonUtils.isSixDigitCode(codeEdit.getText().toString().trim())) {
            String tips =   context.getString(R.string.tips_auth_code_not_fit_rule);
            AnalyticsReporter.smsCodeLogin(context, "fail：" + tips);
            tipDialog = new ConfirmDialog(context, tips, null,getString(R.string.dialog_know));
        } else if (register) {
            // Register mode ends here. Phone and code go to InputPwdActivity, started through the
            // activity with request code 10, so the result reaches the activity rather than this
            // fragment.
            Intent intent = new Intent(context, InputPwdActivity.class);
            intent.putExtra("button", "register");
            intent.putExtra("phone", mobileEdit.getText().toString().trim());
            intent.putExtra("code", codeEdit.getText().toString().trim());
            getActivity().startActivityForResult(intent, 10);
        } else {
            // On success the host finishes login, both success stats are reported and the SMS
            // login type is saved through CommonUtils.saveString. A failure whose exception is a
            // HashMap is only reported; any other failure also shows the error message as a toast.
            Account.AccountListener listener = new Account.AccountListener() {
                @Override
                public void onSuccess(Object response) {
                    ((LoginActivity)getActivity()).finishLogin(false);
                    AnalyticsReporter.smsCodeLogin(context, "success");
                    AnalyticsReporter.loginSucResultStat(context, getString(R.string.umeng_login_type_sms));
                    CommonUtils.saveString(context, "login_type", getString(R.string.umeng_login_type_sms), "LiteVr");
                }
                @Override
                public void onFailure(Object exception, int errorCode, String errorMessage) {
                    if (exception != null && exception instanceof HashMap) {
                        AnalyticsReporter.smsCodeLogin(context, "fail");
                    } else {
                        AnalyticsReporter.smsCodeLogin(context, "fail：" + errorMessage);
                        ToastHelper.show(context, errorMessage, Toast.LENGTH_SHORT);
                    }
                }
            };
            // If the fragment has no activity, no request is sent and the listener is never
            // called.
            LoginActivity loginActivity = (LoginActivity) getActivity();
            if (loginActivity != null) {
                ServiceLocator.getService(Account.class).register(loginActivity, mobileEdit.getText().toString().trim(),
                        codeEdit.getText().toString().trim(), listener);
            }
        }
    }

    /**
     * 请求发送验证码
     */
    private void requestCode() {
        // Taps do nothing while the countdown runs. The phone checks match those in login, but a
        // failure here only builds a tip dialog and is not reported.
        if (!isCounting) {
            if (!CommonUtils.isAnyNetworkConnected(getContext())) {
                String tips = getContext().getString(R.string.no_net_hint);
                tipDialog = new ConfirmDialog(getContext(), tips, null, getString(R.string.dialog_know));
            } else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
                String tips =  getContext().getString(R.string.login_phone_no_cannot_null);
                tipDialog = new ConfirmDialog(getContext(), tips, null, getString(R.string.dialog_know));
            } else if (mobileEdit.getText().toString().trim().length() < 11) {
                String tips = getContext().getString(R.string.register_phone_no_too_short);
                tipDialog = new ConfirmDialog(getContext(), tips, null, getString(R.string.dialog_know));
            } else if (!CommonUtils.isValidPhoneNumber(mobileEdit.getText().toString().trim())) {
                String tips = getContext().getString(R.string.tips_phone_number_not_fit_rule);
                tipDialog = new ConfirmDialog(getContext(), tips, null, getString(R.string.dialog_know));
            } else {
                // Listening starts before the send so that a code which arrives quickly is still
                // caught; both failure paths below stop it again.
                smsCodeReceiver.startListening(this);
                // The code is requested with the purpose "register" or "login", taken from the
                // register flag.
                new SendCodeInteractor(getContext(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to Boolean, and this refers to the callback's own
                        // handleSendResult. A reply after the fragment has left its activity is dropped.
                        if (getContext() != null)
                            this.handleSendResult((Boolean)response);
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMessage) {
                        ToastHelper.show(getContext(), errorMessage, Toast.LENGTH_SHORT);
                        smsCodeReceiver.stopListening();
                    }

                    // True toasts the sent message and starts the countdown; false toasts the
                    // failure and stops listening for the SMS.
                    public void handleSendResult(Boolean result){
                        if(result){
                            String tips =   getContext().getString(R.string.tips_auth_code_has_been_send);
                            ToastHelper.show(getContext(), tips, Toast.LENGTH_SHORT);
                            // 开启定时器
                            countDownTimer.start();
                        }else {
                            String tips = getContext().getString(R.string.tips_auth_code_fail_send);
                            ToastHelper.show(getContext(), tips, Toast.LENGTH_SHORT);
                            smsCodeReceiver.stopListening();

                        }
                    }

                }).sendCode(mobileEdit.getText().toString().trim(), register ? "register" : "login");
            }
        }
    }


    /**
     * Refreshes the button on return so its enabled state matches the current phone text.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateGetCodeButton();
    }

    /**
     * Stops the timer and the watcher so that neither calls back into this fragment's views after
     * it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDown();
        smsCodeReceiver.stopListening();
    }

    /**
     * On focus the phone field switches to the phone keypad. The highlighted icon and the clear
     * button show only while the field is focused.
     */
    private View.OnFocusChangeListener mobileFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                accountIcon.setImageResource(R.drawable.ic_account_highlight);
                rootView.findViewById(R.id.mobile_number_cancel).setVisibility(View.VISIBLE);
            } else {
                accountIcon.setImageResource(R.drawable.ic_account_grey);
                rootView.findViewById(R.id.mobile_number_cancel).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same focus styling for the code field, without the input type change.
     */
    private View.OnFocusChangeListener codeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                codeIcon.setImageResource(R.drawable.ic_pwd_key_highlight);
                rootView.findViewById(R.id.verification_code_cancel).setVisibility(View.VISIBLE);
            } else {
                codeIcon.setImageResource(R.drawable.ic_pwd_key_grey);
                rootView.findViewById(R.id.verification_code_cancel).setVisibility(View.GONE);
            }
        }
    };

    /**
     * 取消定时器
     */
    public void cancelCountDown() {
        // CountDownTimer.cancel stops the ticks but does not call onFinish, so onFinish is called
        // by hand to reset the label and re-check the button.
        if (countDownTimer != null && isCounting) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            isCounting = false;
        }
    }

    /**
     * Leaves the button alone during a countdown, when onTick keeps it disabled. Otherwise it
     * enables the button only for a trimmed number of at least 11 characters that passes
     * isValidPhoneNumber.
     */
    public void updateGetCodeButton() {
        if (!isCounting) {
            if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
                getCodeButton.setEnabled(false);
            } else if (mobileEdit.getText().toString().trim().length() < 11){
                getCodeButton.setEnabled(false);
            } else if (!CommonUtils.isValidPhoneNumber(mobileEdit.getText().toString().trim())) {
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setEnabled(true);
            }
        }
    }

    /** 是否正在倒计时 */
    boolean isCounting = false;

    /**
     * 倒计时类
     */
    public class SmsCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture 毫秒
         * @param countDownInterval 倒计时器间隔
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 倒计时结束
        @Override
        public void onFinish() {

            // Clears the flag before calling updateGetCodeButton, which skips its work while
            // counting.
            isCounting = false;
            getCodeButton.setText(getString(R.string.register_get_code));
            updateGetCodeButton();
        }

        // 倒计时中
        @Override
        public void onTick(long millisUntilFinished) {
            // The flag is set on each tick, so it turns true on the first tick after start. The
            // label shows whole seconds left, e.g. 42 700 ms gives 42.
            isCounting = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText(getString(R.string.seconds_before_next_request,
                    millisUntilFinished / 1000));
        }
    }

    @Override
    public void onCodeReceived(String code) {
        // Called by the watcher with the caught code; it overwrites whatever the user typed.
        codeEdit.setText(code);

    }

}
