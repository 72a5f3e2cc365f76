/*
 * Opens system settings through the home screen's me tab for a signed-in account and checks its
 * two rows. The version row shows the newer version from the server and opens an update dialog.
 * The logout row signs the account out. The private open helper settles once after building home,
 * so the version row already holds the server's answer. The row helper reads rows by index from
 * the first child of base_content, and logout is confirmed through the alert's positive button
 * followed by an idle of the main looper.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System settings as the me tab opens them: version with its update, logout. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens system settings from the me tab once the update check has answered. */
    private static SystemSettingActivity open() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Settled before the me tab is touched, so the version row built later includes the newer
        // version.
        ServerRule.settle();
        home.findViewById(R.id.layout_user).performClick();
        home.findViewById(R.id.systemSettingLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SystemSettingActivity.class, next).setup().get();
    }

    private static TextView row(SystemSettingActivity settings, int index) {
        // Index 0 is the version row and index 1 the logout row; the cast expects each row to be a
        // TextView.
        return (TextView) ((ViewGroup) ((ViewGroup) settings.findViewById(R.id.base_content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void versionRowOffersTheUpdateAndLogoutSignsOut() throws Exception {
        // Sign-in happens before open, so the settings screen is built for a signed-in account.
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("10001", "用户0001", null, null, null), null);
        SystemSettingActivity settings = open();
        // The text joins the installed version 1.0 with the newer 1.1.0 from the server.
        assertEquals("当前版本：1.0 发现新版本：1.1.0", row(settings, 0).getText().toString());
        row(settings, 0).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：1.1.0", ((TextView) update.findViewById(R.id.update_title)).getText().toString());

        // Exactly two rows for a signed-in account: version, then logout.
        assertEquals(2, ((ViewGroup) ((ViewGroup) settings.findViewById(R.id.base_content)).getChildAt(0)).getChildCount());
        assertEquals("退出登录", row(settings, 1).getText().toString());
        row(settings, 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted logout work; after it the account reads as logged out and the
        // settings screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerPrefs.isLoggedIn(app));
        assertTrue(settings.isFinishing());
    }
}
