/*
 * Checks the followed-channels list for a logged-in account: its rows with the newest first, a
 * refresh after a channel is unfollowed on its page, the menu entry to the channel list, and the
 * empty view. The list activity is kept in an ActivityController, so it can be paused and stopped
 * while the channel page runs. It is then brought back through restart, start and resume. pass is
 * called between steps, with longer spans after screens are built, and await polls until the empty
 * view shows.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The followed channels (the manifest's entry: no screen starts it), kept current when a follow changes on a channel page. */
@RunWith(RobolectricTestRunner.class)
public class UserAllSubscribeActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static String nameAt(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so names
        // are read only after the list has laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.channel_owner_name)).getText().toString();
    }

    @Test
    public void listsTheFollowedChannelsAndDropsOneUnfollowedOnItsPage() throws Exception {
        ServerRule.logIn("13900000004");
        // The calls with 501 and then 503, each followed by pass(300), come before the two-entry
        // list; the later id, 503, is the one at position 0.
        ServiceLocator.getService(Upgrader.class).fetchVersion("501", null, "test");
        pass(300);
        ServiceLocator.getService(Upgrader.class).fetchVersion("503", null, "test");
        pass(300);
        ActivityController<UserAllSubscribeActivity> all = Robolectric.buildActivity(UserAllSubscribeActivity.class).setup();
        pass(1500);
        RecyclerView list = all.get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("VR音乐现场", nameAt(list, 0)); // the latest follow first
        assertEquals("VR探索家", nameAt(list, 1));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.all_subsribe_item_container).performClick();
        // The click's intent is read through the application's shadow; its bundle extra carries
        // cid 503, the first row's channel.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("503", started.getBundleExtra("bundle").getString("cid"));
        // The list is paused and stopped before the channel page is built, and after the unfollow
        // it is restarted, started and resumed before its count is read again.
        all.pause().stop();
        ChannelDetailPageActivity page = Robolectric.buildActivity(ChannelDetailPageActivity.class, started).setup().get();
        pass(1000);
        page.findViewById(R.id.subscribe_bt).performClick(); // unfollows
        pass(1000);
        all.restart().start().resume();
        pass(500);
        // The same list view reference is still used, since the activity instance survives the
        // stop; it now holds only the remaining channel.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("VR探索家", nameAt(list, 0));

        shadowOf(all.get()).clickMenuItem(R.id.subsribe_entry);
        assertEquals(ChannelListActivity.class.getName(), shadowOf(all.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingNobodyShowsTheEmptyView() throws Exception {
        ServerRule.logIn("13900000005");
        UserAllSubscribeActivity all = Robolectric.buildActivity(UserAllSubscribeActivity.class).setup().get();
        // await returns once the empty container is visible; the checks after it also confirm the
        // empty text.
        ServerRule.await(() -> all.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, all.findViewById(R.id.empty_container).getVisibility());
        assertEquals("暂无订阅", ((TextView) all.findViewById(R.id.empty_record)).getText().toString());
    }
}
