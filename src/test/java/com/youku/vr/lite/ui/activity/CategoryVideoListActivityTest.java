/*
 * Opens category screens the way the home tab does: it taps a cell of the category grid and builds
 * CategoryVideoListActivity from the intent that tap started, with pass calls between steps so
 * loading can finish. The first test checks the header text and item count, and that both the
 * play-first button and a tapped poster start the player with the matching video and category ids.
 * The second test adds 25 videos through ServerRule.moreVideos and checks paging: 20 items at
 * first, an exposure report after scrolling, and 27 items after a load-more.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.fragment.HomeFragmentTest;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.CustomRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category's videos, opened from the home tab's category grid: header, pages, "play first". */
@RunWith(RobolectricTestRunner.class)
public class CategoryVideoListActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** Taps the grid's category at index on the home tab and runs the screen it starts. */
    private static CategoryVideoListActivity open(int index) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the home screen time to load its grid, which must already hold the requested index
        // when getChildAt runs.
        pass(1500);
        ((GridView) home.findViewById(R.id.category_top_container)).getChildAt(index).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        CategoryVideoListActivity list = Robolectric.buildActivity(CategoryVideoListActivity.class, started).setup().get();
        // Lets the category's header and first page load before the screen is returned.
        pass(1500);
        return list;
    }

    @Test
    public void showsTheCategoryAndPlaysItsFirstVideo() throws Exception {
        CategoryVideoListActivity list = open(1); // 运动
        assertEquals("极限运动", ((TextView) list.findViewById(R.id.category_introduce_context)).getText().toString());
        // Category 运动 is expected to hold three videos, all on the first page.
        assertEquals(3, list.getFragment().getAdapter().getItems().size());

        list.findViewById(R.id.category_continued_img).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals("com.youku.vr.lite.ui.detail.DemandVideoActivity", player.getComponent().getClassName());
        // Play-first starts the player with the id of adapter item 0.
        assertEquals(((Video) list.getFragment().getAdapter().getItems().get(0).getContent()).getVideoID(), player.getStringExtra("videoId"));
        // The category at grid index 1 has id 102, and that id is passed on to the player.
        assertEquals("102", player.getStringExtra("categoryId"));

        RecyclerView recycler = list.findViewById(R.id.list);
        // Adapter position 2 is the second video because position 0 is the header, which is why it
        // is compared with item index 1.
        HomeFragmentTest.tapPoster(recycler.findViewHolderForAdapterPosition(2).itemView); // row 0 is the header
        Intent second = shadowOf(list).getNextStartedActivity();
        assertEquals(((Video) list.getFragment().getAdapter().getItems().get(1).getContent()).getVideoID(), second.getStringExtra("videoId"));
    }

    @Test
    public void anUpwardDragAtTheEndLoadsTheNextPage() throws Exception {
        // extra is closed when the block ends, whether or not an assertion fails. 2 existing
        // videos + 25 added = 27, which comes to a first page of 20 and a second of 7.
        try (AutoCloseable extra = ServerRule.moreVideos("91", 25)) { // 2 + 25 concerts: two pages of 20
            CategoryVideoListActivity list = open(2); // 音乐
            // Only the first page of 20 is loaded before any scrolling.
            assertEquals(20, list.getFragment().getAdapter().getItems().size());
            RecyclerView recycler = list.findViewById(R.id.list);
            recycler.smoothScrollToPosition(20);
            pass(1000);
            // Scrolling must send an exposedVideo report whose vids list starts with an id
            // beginning 91.
            assertTrue(ServerRule.reports().stream().anyMatch(r -> r.startsWith("/playlog/exposedVideo") && r.contains("vids=91"))); // what it showed
            ((CustomRefreshLayout) list.findViewById(R.id.refresh_list)).setLoading(true);
            // setLoading(true) on the refresh layout triggers the load-more. After pass, the list
            // holds 20 + 7 = 27.
            pass(1000);
            assertEquals(27, list.getFragment().getAdapter().getItems().size());
            // With all 27 loaded there is no further page.
            assertFalse(list.getFragment().getAdapter().hasMore());
        }
    }
}
