/*
 * Drives the drawer main screen under Robolectric with the server rule, checking views, started
 * intents, toasts and dialogs. The first test signs an account in before building the activity, so
 * the drawer header and avatar have a user. It then walks the tabs, a drawer entry, the double
 * back press and logout, in that order, all on one activity instance. The second test counts the
 * recommend tab's rows through a first load, a load-more and a pull-to-refresh. It calls settle
 * after each step that asks for data and only then reads the adapter.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.ui.fragment.CategoryFragment3;
import com.youku.vr.lite.ui.widget.CustomRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer version of the main screen, opened by intent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class MainActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsDrawerBackTwiceAndLogout() throws Exception {
        // The avatar URL is built from the vr.server system property, so the avatar is requested
        // from the test server.
        String avatar = System.getProperty("vr.server") + "/files/user.png";
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", avatar, avatar, null), null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRule.settle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // 0xffffffff is opaque white in ARGB; the tab's custom view is expected to take this
        // colour once the pager's current item is 1.
        assertEquals(0xffffffff, ((TextView) tabs.getTabAt(1).getCustomView()).getCurrentTextColor());
        assertEquals("小明", ((TextView) main.findViewById(R.id.name)).getText().toString());

        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.menu_history, 0);
        // The history entry is checked only through the intent it records; no history screen is
        // built.
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first press only shows the toast and leaves the activity running; the second, with
        // nothing in between, marks it finishing.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Logout runs on the same instance after the finishing check; nothing in the test destroys
        // the activity, so its views are still clickable.
        main.findViewById(R.id.avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the looper paused, work posted by the dialog's positive button runs only when the
        // main looper is idled, so the login flag and the next intent are read after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerPrefs.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecommendTabAppendsTheNextPageAndAPullReplacesTheList() throws Exception {
        // Try-with-resources closes the handle when the block ends, even after a failed assertion.
        try (AutoCloseable extra = ServerRule.moreVideos("92", 13)) { // 12 + 13 videos: two pages of 20
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServerRule.settle();
            // The recommend fragment is taken as pager position 0 of the FragmentPagerAdapter.
            CategoryFragment3 recommend = (CategoryFragment3) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
            // 25 videos paged by 20: the first load shows 20, setLoading(true) asks for the next
            // page and appends the last 5 for 25, and onRefresh reloads from page one, replacing
            // the list rather than appending, so the count drops back to 20.
            assertEquals(20, recommend.getRecyclerView().getAdapter().getItemCount());
            ((CustomRefreshLayout) recommend.getView().findViewById(R.id.refresh_list)).setLoading(true);
            ServerRule.settle();
            assertEquals(25, recommend.getRecyclerView().getAdapter().getItemCount());

            recommend.onRefresh();
            ServerRule.settle();
            assertEquals(20, recommend.getRecyclerView().getAdapter().getItemCount());
        }
    }
}
