package com.youku.vr.lite.interactor;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Accounts through the login interactors: SMS code, register, password login, captcha after failures. */
@RunWith(RobolectricTestRunner.class)
public class AccountInteractorsTest {
    private static HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerRule.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** What the server replacement sent to the phone or drew in the captcha image. */
    @SuppressWarnings("unchecked")
    private static String sent(String store, String key) throws Exception {
        Field field = stubserver.StubServer.class.getDeclaredField(store);
        field.setAccessible(true);
        return ((Map<String, String>) field.get(null)).get(key);
    }

    private User register(String mobile, String password) throws Exception {
        assertEquals(Boolean.TRUE, new Reply().await(r -> new SendCodeInteractor(app, r).sendCode(mobile, "register")));
        String code = sent("smsCodes", mobile);
        return new Reply().await(r -> new RegisterInteractor(app, r).register(mobile, password, code));
    }

    @Test
    public void registeredAccountLogsInWithItsPassword() throws Exception {
        User registered = register("13800000001", "secret1");
        User user = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000001", "secret1", null, null));
        assertEquals(registered.getId(), user.getId());
    }

    @Test
    public void wrongPasswordIsRefusedAndThirdFailureAsksForACaptcha() throws Exception {
        register("13800000002", "secret2");
        Reply wrong = new Reply();
        wrong.await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "nope", null, null));
        assertEquals(Integer.valueOf(-1), wrong.code);
        assertEquals("用户名或密码错误", wrong.msg);
        new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "nope", null, null));
        Map<String, String> captcha = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "nope", null, null));
        assertNotNull(captcha.get("captchaData"));

        String code = sent("captchas", captcha.get("captchaKey"));
        User user = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByPassword("13800000002", "secret2", code, captcha.get("captchaKey")));
        assertEquals("用户0002", user.getName());
    }

    @Test
    public void smsCodeLogsInOnlyWithTheCodeSent() throws Exception {
        assertEquals(Boolean.TRUE, new Reply().await(r -> new SendCodeInteractor(app, r).sendCode("13800000003", "login")));
        Reply wrong = new Reply();
        wrong.await(r -> new YoukuLoginInteractor(app, r).loginByMobile("13800000003", "000000x"));
        assertEquals("验证码错误", wrong.msg);
        String code = sent("smsCodes", "13800000003");
        User user = new Reply().await(r -> new YoukuLoginInteractor(app, r).loginByMobile("13800000003", code));
        assertNotNull(user.getId());
    }
}
