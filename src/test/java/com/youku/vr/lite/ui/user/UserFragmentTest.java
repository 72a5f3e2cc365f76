/*
 * Checks HomeActivity's me tab under native graphics mode, with shadows for the Fresco image
 * pipeline's native memory and loader classes. meTab starts the activity, settles the server rule,
 * clicks the tab and idles the main looper. open clicks an entry and returns the intent it
 * started, while label and redDot read fixed child slots of an entry row. The tests cover where
 * each entry leads while logged out, the signed-in row with its avatar and logout dialog, and the
 * red dots that clear once feedback is opened.
 */
package com.youku.vr.lite.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.UpdateInfo;
import com.youku.vr.lite.ui.activity.FavoriteActivity;
import com.youku.vr.lite.ui.activity.HistoryActivity;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.activity.LoginActivity;
import com.youku.vr.lite.ui.activity.SystemSettingActivity;
import com.youku.vr.lite.ui.activity.VRViewerActivity;
import com.youku.vr.lite.ui.activity.WebActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: the user row, the menu entries and their red dots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class UserFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app's home screen and switches to the me tab. */
    static ActivityController<HomeActivity> meTab() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ServerRule.settle();
        home.get().findViewById(R.id.layout_user).performClick();
        // Idling runs the work queued by the tab click, so the tab's views are in place before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Clicks the entry and returns the screen it starts. */
    static Intent open(HomeActivity home, int entry) {
        home.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own click started. It gives null when the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static String label(HomeActivity home, int entry) {
        // Child 1 of an entry row is its label and child 3 its dot image, so reordering the row's
        // children breaks both helpers.
        return ((TextView) ((LinearLayout) home.findViewById(entry)).getChildAt(1)).getText().toString();
    }

    static boolean redDot(HomeActivity home, int entry) {
        // A dot counts as shown when the ImageView holds any drawable; its visibility is not
        // checked.
        return ((ImageView) ((LinearLayout) home.findViewById(entry)).getChildAt(3)).getDrawable() != null;
    }

    @Test
    public void loggedOutTabOffersLoginAndEachEntryOpensItsScreen() throws Exception {
        HomeActivity home = meTab().get();
        assertEquals("点击登录", label(home, R.id.userLayout));
        assertEquals(LoginActivity.class.getName(), screen(open(home, R.id.userLayout)));
        assertEquals(VRViewerActivity.class.getName(), screen(open(home, R.id.glassesLayout)));
        assertEquals(HistoryActivity.class.getName(), screen(open(home, R.id.historyLayout)));
        assertEquals(LocalVideoActivity.class.getName(), screen(open(home, R.id.downloadLayout)));
        // The download and local entries both lead to LocalVideoActivity.
        assertEquals(LocalVideoActivity.class.getName(), screen(open(home, R.id.localLayout)));
        Intent feedback = open(home, R.id.reportLayout);
        assertEquals(WebActivity.class.getName(), screen(feedback));
        assertNotNull(feedback.getStringExtra("detail_url"));
        Intent settings = open(home, R.id.systemSettingLayout);
        assertEquals(SystemSettingActivity.class.getName(), screen(settings));
        // The settings intent carries the update found at start, the same 1.1.0 that
        // UpdateDialogTest sees offered.
        assertTrue(settings.getBooleanExtra("needupdate", false));
        assertEquals("1.1.0", ((UpdateInfo) settings.getBundleExtra("bundle").getParcelable("updateinfo")).getVersion());

        // favourites ask for a user first and open once one has signed in
        assertEquals(LoginActivity.class.getName(), screen(open(home, R.id.favoriteLayout)));
        ServerRule.logIn("13600000001");
        // There is no second click here: after the login, the favourites entry clicked while
        // logged out is expected to go on to FavoriteActivity by itself.
        assertEquals(FavoriteActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void signedInUserIsShownWithAvatarAndLogsOutAfterAsking() throws Exception {
        ServerRule.logIn("13600000002");
        HomeActivity home = meTab().get();
        assertEquals("用户0002", label(home, R.id.userLayout));
        // Child 0 of the user row is the avatar, which must hold a decoded bitmap rather than no
        // drawable.
        ImageView avatar = (ImageView) ((LinearLayout) home.findViewById(R.id.userLayout)).getChildAt(0);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);

        home.findViewById(R.id.userLayout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm click queued before the stored login, current user and row
        // label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerPrefs.isLoggedIn(app));
        assertNull(PlayerPrefs.getCurrentUser(app));
        assertEquals("点击登录", label(home, R.id.userLayout));
    }

    @Test
    public void redDotsMarkTheUnreadFeedbackAndTheNewVersion() throws Exception {
        ActivityController<HomeActivity> controller = meTab();
        HomeActivity home = controller.get();
        assertTrue(redDot(home, R.id.reportLayout));
        assertTrue(redDot(home, R.id.systemSettingLayout));
        // me_red_dot is the dot on the tab itself, and it stays visible while the settings entry
        // keeps its dot.
        assertEquals(View.VISIBLE, home.findViewById(R.id.me_red_dot).getVisibility());

        open(home, R.id.reportLayout);
        // Pausing and resuming home replays the return from the feedback screen. After that, only
        // the feedback dot is expected to clear.
        controller.pause().resume();
        ServerRule.settle();
        assertFalse(redDot(home, R.id.reportLayout));
        assertTrue(redDot(home, R.id.systemSettingLayout));
        assertEquals(View.VISIBLE, home.findViewById(R.id.me_red_dot).getVisibility());
    }
}
