/*
 * Checks that the launcher intent for the app's own package resolves to HomeActivity, and that
 * tapping the subscribe tab updates the pager, the title and the tab's selection. The activity is
 * built from that launcher intent. ServerRule.settle runs after creation and after the tap, so
 * server replies are bound before the checks. The subscribe fragment is fetched with
 * SubscribeFragmentTest.tab and must be the visible page with its list loaded.
 */
package com.youku.vr.lite.ui.home;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.subscribe.SubscribeFragment;
import com.youku.vr.lite.ui.subscribe.SubscribeFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts to the home screen; a bottom tab shows its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void startsToHomeAndTheSubscribeTabShowsItsPage() throws Exception {
        // setPackage limits the query to this app, so get(0) is its own launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(HomeActivity.class.getName(), launcher.activityInfo.name);

        // The home screen is started with the same launcher intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        ServerRule.settle();
        ViewPager pager = home.findViewById(R.id.home_pager);
        TextView title = home.findViewById(R.id.title_name);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("首页", title.getText().toString());

        home.findViewById(R.id.layout_subscribe).performClick();
        // The tab switch and the fragment's load both complete before the checks.
        ServerRule.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("订阅", title.getText().toString());
        assertTrue(home.findViewById(R.id.layout_subscribe).isSelected());
        SubscribeFragment subscribe = SubscribeFragmentTest.tab(home);
        // The visible hint marks the fragment as the page on screen.
        assertTrue(subscribe.getUserVisibleHint());
        assertEquals(1 + 3, subscribe.getRecyclerView().getAdapter().getItemCount()); // its header, then the recommended channels
    }
}
