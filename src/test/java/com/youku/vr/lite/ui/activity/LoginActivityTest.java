/*
 * Tests LoginActivity's password, SMS-code and third-party sign-ins against the stub server. It
 * also holds the helpers that InputPwdActivityTest reuses: start and open launch the screen
 * through the intent Account.queryState fires, tab shows a ViewPager page, and type and click
 * drive its views. Codes the server issued are read back through ServerRule.sent. The Inbox
 * provider feeds the screen an SMS. A sign-in counts as done when the screen finishes and a
 * current user is stored in PlayerPrefs.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.analytics.PlayerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.youku.vr.lite.ServerRule.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen: password with captcha, SMS code, and the QQ and Taobao sign-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the sign-in screen as the app does when a user is needed (Account.queryState). */
    static LoginActivity open() {
        return start().get();
    }

    static ActivityController<LoginActivity> start() {
        // queryState is called with a null second argument from a plain host activity. The intent
        // it starts is captured and built into a real LoginActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Account.class).queryState(from, null);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Shows the tab and returns its fragment. */
    static Fragment tab(LoginActivity login, int index) {
        ViewPager pager = (ViewPager) login.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        // The main looper is idled after switching pages, so the page change has run before the
        // fragment is fetched from the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static void type(Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    static void click(Fragment page, int id) throws InterruptedException {
        page.getView().findViewById(id).performClick();
        // Every click is followed by settle, so a test can assert on toasts and views right after
        // it.
        ServerRule.settle();
    }

    /** The phone's SMS inbox, holding the last message. */
    public static class Inbox extends ContentProvider {
        /**
         * Static, so a test can set the message before Robolectric creates the provider. A query
         * made before body is set returns a row with a null body.
         */
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor inbox = new MatrixCursor(new String[]{"_id", "address", "body"});
            // Every query returns this single row. The id and sender are fixed, and only body
            // changes between tests.
            inbox.addRow(new Object[]{1L, "10690", body});
            return inbox;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void passwordLoginAsksForARefreshableCaptchaAfterFailures() throws Exception {
        ServerRule.register("13900000001", "secret1");
        LoginActivity login = open();
        Fragment page = tab(login, 0);
        type(page, R.id.account_edit, "13900000001");
        type(page, R.id.pwd_edit, "wrong1");
        click(page, R.id.login_bt);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.getView().findViewById(R.id.code_layout).getVisibility());
        click(page, R.id.login_bt);
        click(page, R.id.login_bt);
        // One failed attempt leaves the captcha hidden; after the third failed attempt it is
        // visible.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.code_layout).getVisibility());
        // captchaKey is read by reflection, so renaming the fragment's field breaks this test.
        String key = ReflectionHelpers.getField(page, "captchaKey");

        click(page, R.id.code_iv);
        String refreshed = ReflectionHelpers.getField(page, "captchaKey");
        // Tapping the captcha image fetches a new key. The code typed next is the one the server
        // issued for the refreshed key, not the first one.
        assertNotEquals(key, refreshed);
        type(page, R.id.pwd_edit, "secret1");
        type(page, R.id.code_edit, sent("captchas", refreshed));
        click(page, R.id.login_bt);
        assertTrue(login.isFinishing());
        assertEquals("用户0001", PlayerPrefs.getCurrentUser(app).getUrl());
    }

    @Test
    public void smsLoginCountsDownAndTakesTheCodeFromTheSms() throws Exception {
        LoginActivity login = open();
        Fragment page = tab(login, 1);
        TextView getCode = (TextView) page.getView().findViewById(R.id.verification_code_get);
        type(page, R.id.mobile_number_edit, "13900000002");
        assertTrue(getCode.isEnabled());
        click(page, R.id.verification_code_get);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The get-code button turns into a disabled countdown label of the form N秒后重新获取.
        assertTrue(getCode.getText().toString().matches("\\d+秒后重新获取"));
        assertFalse(getCode.isEnabled());

        String code = sent("smsCodes", "13900000002");
        Inbox.body = "【优酷】您的验证码是" + code;
        // The provider is registered under the sms authority only now, after the code is known.
        // notifyChange on the inbox uri is then expected to make the screen read the newest
        // message and fill the code field.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((TextView) page.getView().findViewById(R.id.verification_code_edit)).getText().toString());

        // 61 seconds of looper time outlast the countdown, after which the button text is restored
        // and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        click(page, R.id.login_bt);
        assertTrue(login.isFinishing());
        assertEquals("用户0002", PlayerPrefs.getCurrentUser(app).getUrl());
    }

    @Test
    public void aCodeSentAfterTheUserLeftTheScreenIsNotCountedDown() throws Exception {
        ActivityController<LoginActivity> login = start();
        Fragment page = tab(login.get(), 1);
        type(page, R.id.mobile_number_edit, "13900000003");
        // hold delays the server's reply until release, so it arrives after the activity is
        // destroyed. The test passes if two seconds of countdown time on the dead screen throw
        // nothing and the code was still issued.
        ServerRule.hold(); // the reply comes after the user has left
        page.getView().findViewById(R.id.verification_code_get).performClick();
        login.pause().stop().destroy();
        ServerRule.release();
        ServerRule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(sent("smsCodes", "13900000003"));
    }

    @Test
    public void qqAndTaobaoSignInWithTheirIdentity() throws Exception {
        LoginActivity login = open();
        login.qqButton.performClick();
        ServerRule.settle();
        assertTrue(login.isFinishing());
        assertTrue(PlayerPrefs.getCurrentUser(app).getUrl().startsWith("QQ用户"));

        // Logging out between the two sign-ins means the second open starts with no current user.
        ServiceLocator.getService(Account.class).logout(app);
        login = open();
        login.taobaoButton.performClick();
        ServerRule.settle();
        assertTrue(login.isFinishing());
        assertTrue(PlayerPrefs.getCurrentUser(app).getUrl().startsWith("淘宝用户"));

        assertFalse(open().weChatButton.isEnabled()); // no WeChat app here; WXEntryActivityTest signs in its answer
    }
}
