/*
 * Takes a logged-in user from the subscribe tab's icon to ChannelListActivity and checks the
 * listed channels. It then follows and unfollows from the second row's button and checks that
 * tapping the row opens ChannelDetailPageActivity for channel 502. The follows helper reads
 * StubServer's static follows map, so each follow state is checked against what the server holds
 * rather than against the button's look. Each tap is followed by a pass so its request can finish.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommended channels, opened from the icon of the subscribe tab; following and unfollowing there. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static boolean follows(String channelId) {
        Map<String, Map<String, Long>> follows = ReflectionHelpers.getStaticField(stubserver.StubServer.class, "follows");
        // True when any user's follow map has this channel id as a key.
        return follows.values().stream().anyMatch(f -> f.containsKey(channelId));
    }

    @Test
    public void listsTheRecommendedChannelsAndFollowsAndUnfollowsOne() throws Exception {
        // Logged in before the home screen is built, with a number not used by the other tests
        // here.
        ServerRule.logIn("13900000003");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_subscribe).performClick();
        // On the subscribe tab, home_search_img opens the channel list, and the started intent is
        // read from the application's shadow.
        home.findViewById(R.id.home_search_img).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, started).setup().get();
        pass(1500);
        assertEquals("发现频道", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView channels = list.findViewById(R.id.list);
        // Three recommended channels are expected.
        assertEquals(3, channels.getAdapter().getItemCount());
        ViewGroup second = channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_channel);
        // Row 1's layout_channel holds a text group at child 1, whose first child is the name, and
        // the subscribe button at child 2.
        assertEquals("极限运动VR", ((TextView) ((ViewGroup) second.getChildAt(1)).getChildAt(0)).getText().toString());

        View subscribe = second.getChildAt(2);
        subscribe.performClick();
        pass(1000);
        // A first tap follows channel 502 and shows 订阅成功.
        assertTrue(follows("502"));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // The same button toggles: a second tap unfollows and shows 已取消订阅.
        subscribe.performClick();
        pass(1000);
        assertFalse(follows("502"));
        assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());

        second.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(ChannelDetailPageActivity.class.getName(), page.getComponent().getClassName());
        // The channel id travels in a bundle extra named bundle, under the key cid.
        assertEquals("502", page.getBundleExtra("bundle").getString("cid"));
    }
}
