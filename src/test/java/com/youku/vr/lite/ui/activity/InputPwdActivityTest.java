/*
 * Covers registration across two screens. The third LoginActivity tab takes a mobile number and an
 * SMS code. InputPwdActivity is then started for a result and takes the password. toPasswordPage
 * walks the first screen and returns the captured intent, and each test turns that intent into a
 * real InputPwdActivity with Robolectric.buildActivity. Outcomes are read from dialogs, toasts,
 * the stored current user and the activity result that is passed back to the login screen.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.youku.vr.lite.ui.activity.LoginActivityTest.click;
import static com.youku.vr.lite.ui.activity.LoginActivityTest.open;
import static com.youku.vr.lite.ServerRule.sent;
import static com.youku.vr.lite.ui.activity.LoginActivityTest.tab;
import static com.youku.vr.lite.ui.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: the register tab's SMS code, then a password on InputPwdActivity. */
@RunWith(RobolectricTestRunner.class)
public class InputPwdActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Fills the register tab with the code sent to the number and goes on to the password page. */
    private static ShadowActivity.IntentForResult toPasswordPage(LoginActivity login, String mobile, String code) throws Exception {
        // Index 2 is the register tab. The button text check makes sure that page is the one shown
        // before anything is typed into it.
        Fragment page = tab(login, 2);
        assertEquals("注册", ((TextView) page.getView().findViewById(R.id.login_bt)).getText().toString());
        type(page, R.id.mobile_number_edit, mobile);
        click(page, R.id.verification_code_get);
        // A null code means the one the server issued for this number, read back through sent. Any
        // other value is typed as given, which lets a test enter a wrong code.
        type(page, R.id.verification_code_edit, code != null ? code : sent("smsCodes", mobile));
        click(page, R.id.login_bt);
        // The password page is started for a result. Its intent is returned so the caller can
        // build the activity, and later hand its result back to the login screen.
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(InputPwdActivity.class.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    @Test
    public void newUserRegistersWithAPasswordAndIsSignedIn() throws Exception {
        LoginActivity login = open();
        ShadowActivity.IntentForResult next = toPasswordPage(login, "13700000001", null);
        InputPwdActivity pwd = Robolectric.buildActivity(InputPwdActivity.class, next.intent).setup().get();
        ((TextView) pwd.findViewById(R.id.pwd_edit)).setText("123456");
        pwd.findViewById(R.id.register_bt).performClick();
        // The first password is refused with a message dialog, whose text view is read through
        // android.R.id.message. The page stays, so a second password can be typed into the same
        // field.
        assertEquals("请输入6-16位密码", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((TextView) pwd.findViewById(R.id.pwd_edit)).setText("secret7");
        pwd.findViewById(R.id.register_bt).performClick();
        ServerRule.settle();
        assertEquals(HomeActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, shadowOf(pwd).getResultCode());
        assertTrue(pwd.isFinishing());
        assertEquals("用户0001", PlayerPrefs.getCurrentUser(app).getUrl());
        // The password page's result code is delivered to the login screen through receiveResult,
        // after which that screen is expected to finish too.
        shadowOf(login).receiveResult(next.intent, shadowOf(pwd).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void takenNumberIsRefusedAndAWrongCodeClosesThePage() throws Exception {
        // The number is registered beforehand, so the attempt ends in a toast and the password
        // page stays open.
        ServerRule.register("13700000002", "secret2");
        LoginActivity login = open();
        InputPwdActivity pwd = Robolectric.buildActivity(InputPwdActivity.class, toPasswordPage(login, "13700000002", null).intent).setup().get();
        ((TextView) pwd.findViewById(R.id.pwd_edit)).setText("secret8");
        pwd.findViewById(R.id.register_bt).performClick();
        ServerRule.settle();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());

        // A fixed wrong code on a fresh number. Unlike the taken-number case, the page finishes
        // after the code-error toast.
        pwd = Robolectric.buildActivity(InputPwdActivity.class, toPasswordPage(login, "13700000003", "000000").intent).setup().get();
        ((TextView) pwd.findViewById(R.id.pwd_edit)).setText("secret8");
        pwd.findViewById(R.id.register_bt).performClick();
        ServerRule.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(pwd.isFinishing());
    }
}
