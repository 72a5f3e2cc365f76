/*
 * Checks login and registration through the interactors against ServerRule's server. Each call
 * runs inside Reply.await, which hands the interactor its callback and returns the value that
 * arrives. A failed call leaves code and msg on the Reply instead. ServerRule.sent reads back a
 * captcha or SMS code the server issued, so the test can type it in.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;

import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.youku.vr.lite.ServerRule.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Accounts through the login interactors: SMS code, register, password login, captcha after failures. */
@RunWith(RobolectricTestRunner.class)
public class AccountInteractorsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registeredAccountLogsInWithItsPassword() throws Exception {
        // register creates the account on the stub server first; the password login must then
        // return that same user id.
        User registered = ServerRule.register("13800000001", "secret1");
        User user = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000001", "secret1", null, null));
        assertEquals(registered.getId(), user.getId());
    }

    @Test
    public void wrongPasswordIsRefusedAndThirdFailureAsksForACaptcha() throws Exception {
        ServerRule.register("13800000002", "secret2");
        Reply wrong = new Reply();
        wrong.await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "nope", null, null));
        // A wrong password yields code -1 and the server's message, not a User.
        assertEquals(Integer.valueOf(-1), wrong.code);
        assertEquals("用户名或密码错误", wrong.msg);
        // The second failure is only awaited; the third attempt is the one whose reply is a map
        // with captchaData and captchaKey.
        new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "nope", null, null));
        Map<String, String> captcha = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "nope", null, null));
        assertNotNull(captcha.get("captchaData"));

        // The captcha answer is read from what the server recorded under the key, then sent
        // together with the right password.
        String code = sent("captchas", captcha.get("captchaKey"));
        User user = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "secret2", code, captcha.get("captchaKey")));
        assertEquals("用户0002", user.getName());
    }

    @Test
    public void smsCodeLogsInOnlyWithTheCodeSent() throws Exception {
        assertEquals(Boolean.TRUE, new Reply().await(r -> new SendCodeInteractor(app, r).sendCode("13800000003", "login")));
        Reply wrong = new Reply();
        // Any code other than the one sent is refused with the server's message.
        wrong.await(r -> new YoukuLoginInteractor(app, r).loginByMobile("13800000003", "000000x"));
        assertEquals("验证码错误", wrong.msg);
        String code = sent("smsCodes", "13800000003");
        User user = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByMobile("13800000003", code));
        assertNotNull(user.getId());
    }
}
