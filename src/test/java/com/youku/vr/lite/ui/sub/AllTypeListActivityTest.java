/*
 * Opens the see-all list of the first home locker by tapping its header in HomeActivity, then
 * builds AllTypeListActivity from the intent that the tap started. The list test taps a video card
 * and a live card and checks the screens they open, as the home feed does. The paging test grows
 * locker 401 inside the stub server's static maps through reflection, asks for more at the end of
 * the list, and removes the added ids in a finally block so later tests see the locker unchanged.
 */
package com.youku.vr.lite.ui.sub;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.CustomRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.youku.vr.lite.ServerRule.pass;
import static com.youku.vr.lite.ui.fragment.HomeFragmentTest.tapPoster;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A locker's "see all" list, opened from the locker's header on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AllTypeListActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** Taps the header of the first locker (热门推荐) and runs the screen it starts. */
    private static AllTypeListActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the feed load so that the locker header exists to be tapped.
        pass(1500);
        // findViewById returns the first match in the view tree, which is the first locker's
        // header.
        home.findViewById(R.id.home_item_layout).performClick();
        AllTypeListActivity all = Robolectric.buildActivity(AllTypeListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Time for the list's own request for the locker's contents.
        pass(1500);
        assertEquals("热门推荐", ((TextView) all.findViewById(R.id.toolbar_title)).getText().toString());
        return all;
    }

    @Test
    public void listsTheLockersVideosAndLivesAndPlaysThem() throws Exception {
        AllTypeListActivity all = open();
        RecyclerView list = all.findViewById(R.id.list);
        // The same five contents as the locker on the home tab.
        assertEquals(5, list.getAdapter().getItemCount());
        tapPoster(list.findViewHolderForAdapterPosition(0).itemView);
        Intent video = shadowOf(all).getNextStartedActivity();
        assertEquals("com.youku.vr.lite.ui.detail.DemandVideoActivity", video.getComponent().getClassName());
        assertEquals("1003", video.getStringExtra("videoId"));

        // The live card at position 3 is laid out only after the scroll and the pass.
        list.scrollToPosition(3);
        pass(200);
        tapPoster(list.findViewHolderForAdapterPosition(3).itemView);
        Intent live = shadowOf(all).getNextStartedActivity();
        assertEquals("com.youku.vr.lite.ui.activity.LiveVideoActivity", live.getComponent().getClassName());
        assertEquals("3002", live.getStringExtra("zid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUpwardDragAtTheEndLoadsTheNextPage() throws Exception {
        // The stub server's static maps of videos and lockers are changed in place, so the server
        // serves the grown locker.
        Map<String, Map<String, Object>> videos = ReflectionHelpers.getStaticField(stubserver.StubServer.class, "videos");
        Map<String, Map<String, Object>> lockers = ReflectionHelpers.getStaticField(stubserver.StubServer.class, "lockers");
        List<Object> items = (List<Object>) lockers.get("401").get("items");
        for (int i = 1; i <= 20; i++) { // 5 + 20 contents: two pages of 20
            // Each copy of video 1004 differs only in its id.
            Map<String, Object> video = new LinkedHashMap<>(videos.get("1004"));
            // The ids run from 921 to 9220 and all start with 92, which is how the finally block
            // finds them.
            video.put("id", "92" + i);
            videos.put("92" + i, video);
            items.add("92" + i);
        }
        try {
            AllTypeListActivity all = open();
            RecyclerView list = all.findViewById(R.id.list);
            // The first page holds 20 of the 25 contents.
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(19);
            pass(200);
            ((CustomRefreshLayout) all.findViewById(R.id.refresh_list)).setLoading(true);
            // The loading flag asks for more; the second page's 5 arrive within this second.
            pass(1000);
            assertEquals(25, list.getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, so the shared maps are always restored.
            items.removeIf(id -> id.toString().startsWith("92"));
            videos.keySet().removeIf(id -> id.startsWith("92"));
        }
    }
}
