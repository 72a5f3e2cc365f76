/*
 * Password step for registering or changing a password. The previous screen passes the action
 * ("button"), the phone and the verification code as extras, and the action chooses the button
 * label. The eye icon switches the field between masked and visible password input. For
 * "register", submit checks that the trimmed password is not empty and passes the CommonUtils
 * format and 6–16 length checks, then calls RegisterInteractor. On success the user is signed in,
 * analytics and the login type are recorded, the result is set to 10, and HomeActivity opens.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Dialog.ConfirmDialog;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.RegisterInteractor;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.home.HomeActivity;

/**
 * 输入密码
 */
public class InputPwdActivity extends BaseActivity implements View.OnClickListener {
    EditText pwdInput;
    ImageView showPwdButton;
    TextView registerButton;
    /**
     * Verification code from the previous step, sent with the password when registering.
     */
    String verificationCode;
    String phone;
    /**
     * Value of the "button" extra. "register" selects both the button label and the submit path.
     */
    String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pwd);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        TextView toolbarTitle =(TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.register_input_pwd);
        setTouchEnabled(true);
        Intent intent=getIntent();
        // Missing extras leave these strings null, and TextUtils.isEmpty then selects the
        // change-password label.
        if(intent!=null) {
            action = intent.getStringExtra("button");
            phone = intent.getStringExtra("phone");
            verificationCode = intent.getStringExtra("code");
        }
        registerButton = (TextView) findViewById(R.id.register_bt);
        registerButton.setOnClickListener(this);
        pwdInput = (EditText) findViewById(R.id.pwd_edit);
        if (!TextUtils.isEmpty(action) && action.equals("register")) {
            registerButton.setText(getString(R.string.register));
        } else {
            registerButton.setText(getString(R.string.modify_pwd));
        }
        showPwdButton = (ImageView) findViewById(R.id.image_show_pwd);
        showPwdButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_show_pwd:
                // Only these two exact input-type values are recognised; any other type makes the
                // tap do nothing. After each switch the selection is moved to the end of any text.
                if (pwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (!TextUtils.isEmpty(pwdInput.getText()))
                        pwdInput.setSelection(pwdInput.getText().length());
                } else if (pwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (!TextUtils.isEmpty(pwdInput.getText()))
                        pwdInput.setSelection(pwdInput.getText().length());
                }
                break;
            case R.id.register_bt:
                if (!TextUtils.isEmpty(action) && action.equals("register")) {
                    // An empty or whitespace-only password is reported to analytics as a
                    // registration failure and shown as a toast.
                    if (TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
                        String hintText = getString(R.string.login_pwd_cannot_null);
                        AnalyticsReporter.registerFail(getApplicationContext(), hintText);
                        ToastHelper.show(this, hintText, Toast.LENGTH_SHORT);
                        return;
                    }
                    // 校验密码格式与长度(6-16)
                    if (CommonUtils.isDigitLetterOrPunct(pwdInput.getText().toString().trim()) || !CommonUtils.isValidInputLength(pwdInput.getText().toString(), 6, 16)) {
                        // When a check fails, the hint is reported as a registration failure, a
                        // ConfirmDialog is built with it, and the method returns without calling
                        // the interactor.
                        String hintText = "请输入" + getString(R.string.register_input_pwd_hint);
                        ConfirmDialog confirmDialog = new ConfirmDialog(this, hintText, null, getString(R.string.dialog_know));
                        AnalyticsReporter.registerFail(getApplicationContext(), hintText);
                        return;
                    }

                    // The response object is cast to User. Analytics, the saved login type and the
                    // account sign-in all happen before the home screen opens.
                    RegisterInteractor registerInteractor = new RegisterInteractor(InputPwdActivity.this, new ResponseCallback() {
                        @Override
                        public void onResponse(@NonNull Object object) {
                            handleUser((User) object);
                        }

                        public void handleUser(@NonNull User user) {

                            // 统计注册成功
                            AnalyticsReporter.registerSuccess(InputPwdActivity.this.getApplicationContext());
                            // 统计登录成功
                            AnalyticsReporter.loginSucResultStat(InputPwdActivity.this, getString(R.string.umeng_login_type_register));

                            //login_type
                            CommonUtils.saveString(InputPwdActivity.this.getApplicationContext(), "login_type", getString(R.string.umeng_login_type_register), "LiteVr");
                            // signIn receives a VideoHistory built from the user's id, name and
                            // both avatars, with null as its last field and a null callback.
                            ServiceLocator.getService(Account.class).signIn(InputPwdActivity.this.getApplicationContext(), new VideoHistory(user.getId(), user.getName(), user.getAvatar(), user.getAvatar_large(), null), null);
                            // Result code 10 is set before HomeActivity starts and this page
                            // finishes.
                            InputPwdActivity.this.setResult(10);

                            // 注册成功 直接跳入主界面
                            Intent intent = new Intent(InputPwdActivity.this, HomeActivity.class);
                            InputPwdActivity.this.startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onErrorResponse(int code, String errorMsg) {
                            // Errors are reported and toasted. A message containing 验证码 closes the
                            // page; any other error leaves it open for another try.
                            AnalyticsReporter.registerFail(InputPwdActivity.this.getApplicationContext(), errorMsg);
                            ToastHelper.show(InputPwdActivity.this, errorMsg, Toast.LENGTH_SHORT);
                            // 验证码相关的错误时关闭页面
                            if (errorMsg.contains("验证码")) {
                                finish();
                            }
                        }
                    });
                    // The password is sent trimmed, the same form that was checked for emptiness.
                    registerInteractor.register(phone, pwdInput.getText().toString().trim(), verificationCode);
                }
                break;
        }
    }
}
