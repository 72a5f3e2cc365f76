/*
 * Drives HomeActivity's subscribe tab under Robolectric and reads its ChannelAdapter. openTab
 * builds the activity, clicks the tab entry and waits, then tab finds the SubscribeFragment and
 * channelAt scrolls a row into view and reads its title. Logged out, the list holds a header plus
 * recommended channels, and their cards open the channel page. Logged in, a follow made on that
 * page must turn the list into the followed channels, and logout must bring the recommendations
 * back.
 */
package com.youku.vr.lite.ui.subscribe;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.activity.ChannelDetailPageActivity;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.subscribe.adapter.ChannelAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscribe tab: recommended channels logged out, followed channels logged in, kept current by the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Fails with an AssertionError unless the subscribe tab was opened first, since only then is a
     * SubscribeFragment expected among the support fragments.
     */
    public static SubscribeFragment tab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof SubscribeFragment) return (SubscribeFragment) f;
        throw new AssertionError("no subscribe tab");
    }

    /** The header title of the channel row at position. */
    static String channelAt(RecyclerView list, int position) throws Exception {
        // Scrolling lets the row be laid out. findViewHolderForAdapterPosition returns null for a
        // position with no bound holder, which would end this in a NullPointerException.
        list.scrollToPosition(position);
        pass(200);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_header_title)).getText().toString();
    }

    private static ActivityController<HomeActivity> openTab() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.layout_subscribe).performClick();
        pass(1500);
        return home;
    }

    @Test
    public void loggedOutItShowsTheRecommendedChannelsWithTheirVideos() throws Exception {
        HomeActivity home = openTab().get();
        RecyclerView list = tab(home).getRecyclerView();
        ChannelAdapter adapter = (ChannelAdapter) list.getAdapter();
        // isSubscribedMode is true for the recommendation list and false for the followed list, as
        // the second test shows.
        assertTrue(adapter.isSubscribedMode());
        assertEquals(1 + 3, adapter.getItemCount()); // the header row, then the channels
        assertEquals("VR探索家", channelAt(list, 1));
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(5, ((RecyclerView) card.findViewById(R.id.home_list_view)).getAdapter().getItemCount());

        card.findViewById(R.id.home_item_layout).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelDetailPageActivity.class.getName(), page.getComponent().getClassName());
        // The channel id travels as cid inside the Bundle extra named bundle, not as a top-level
        // extra.
        assertEquals("501", page.getBundleExtra("bundle").getString("cid"));
    }

    @Test
    public void aFollowMadeOnAChannelPageShowsInTheTabAndGoesWithTheAccount() throws Exception {
        ServerRule.logIn("13900000001");
        ActivityController<HomeActivity> home = openTab();
        RecyclerView list = tab(home.get()).getRecyclerView();
        ChannelAdapter adapter = (ChannelAdapter) list.getAdapter();
        assertTrue(adapter.isSubscribedMode()); // following nobody yet: the recommendations

        list.scrollToPosition(2);
        pass(200);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.home_item_layout).performClick();
        // Home is paused and stopped while the detail page runs and restarted after that page is
        // destroyed. This replays a return to the tab before the adapter is read again.
        home.pause().stop();
        ActivityController<ChannelDetailPageActivity> page = Robolectric.buildActivity(ChannelDetailPageActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        pass(1000);
        page.get().findViewById(R.id.subscribe_bt).performClick();
        pass(1000);
        page.pause().stop().destroy();
        home.restart().start().resume();
        pass(1000);
        assertFalse(adapter.isSubscribedMode());
        // One followed channel gives one row with no header, against the 1 + 3 rows of the
        // recommendations.
        assertEquals(1, adapter.getItemCount());
        assertEquals("极限运动VR", channelAt(list, 0));

        ServiceLocator.getService(Account.class).logout(home.get());
        pass(1000);
        assertTrue(adapter.isSubscribedMode());
        assertEquals(1 + 3, adapter.getItemCount());
    }
}
