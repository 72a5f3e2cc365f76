/*
 * Exercises the Account service end to end under Robolectric. A sign-in must reach the user-id
 * preference, the user table, the registered push account and the queryState callback, and a
 * logout must undo each of these. The account broadcasts go through a LocalBroadcastManager
 * receiver that is registered before anything else happens, so both broadcasts are caught in
 * order. The second test taps the login screen's button and polls through ServerRule until a login
 * report with the expected attempt type shows up.
 */
package com.youku.vr.lite.provider.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account service: the user in the DB, the account broadcast, the login callback, logout, the login report. */
@RunWith(RobolectricTestRunner.class)
public class AccountProviderImplTest {
    /**
     * Each test runs under this rule, and its static helpers await and read back the reports.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void signInIsKeptAndAnnouncedAndLogoutUndoesIt() {
        List<Boolean> announced = new ArrayList<>();
        // Registered before queryState and signIn so no broadcast is missed. The final check
        // expects exactly true then false, so an extra or a missing broadcast fails it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without this extra is recorded as false.
                announced.add(intent.getBooleanExtra("login_in_out", false));
            }
        }, new IntentFilter("com.youku.vr.lite.account"));
        List<Boolean> toggled = new ArrayList<>();
        Account account = ServiceLocator.getService(Account.class);
        // While logged out, queryState starts the login screen instead of calling back. toggled
        // only gets its true after the later signIn.
        account.queryState(app, toggled::add);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        account.signIn(app, new VideoHistory("10001", "用户0001", "a.png", "b.png", null), null);
        // Runs whatever signIn posted to the main looper before the checks read the state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account.isLoggedIn(app));
        assertEquals("10001", PlayerPrefs.getUserId(app));
        // The name given as VideoHistory's second argument is read back through getUrl. Index 0
        // means this user must be the table's first row.
        assertEquals("用户0001", DbService.getInstance(app).loadAllUsers().get(0).getUrl());
        assertEquals("10001", XGPushManager.getRegisteredAccount());
        assertEquals(List.of(true), toggled);

        account.logout(app);
        // Lets the logout's posted work, including its broadcast, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(account.isLoggedIn(app));
        assertTrue(DbService.getInstance(app).loadAllUsers().isEmpty());
        assertNull(XGPushManager.getRegisteredAccount());
        // Checked only after logout, so it covers both broadcasts: sign-in's true, then logout's
        // false.
        assertEquals(List.of(true, false), announced);
    }

    @Test
    public void loginAttemptIsReported() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_bt).performClick();
        // await takes a condition rather than a single check, so the report may arrive after the
        // click returns. A match needs both the loginReport path and the attempt-type parameter.
        assertTrue(ServerRule.await(() -> ServerRule.reports().stream().anyMatch(r -> r.startsWith("/behavior/loginReport") && r.contains("loginAttemptType=账号登录"))));
    }
}
