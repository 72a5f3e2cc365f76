/*
 * Opens HomeActivity against the stub server and checks the home feed's RecyclerView: the banner
 * carousel in row 0, the category grid in row 1, then one row per locker. openHome runs the
 * activity, lets two seconds pass so the feed loads, and keeps the feed's list in a field, which
 * row() then scrolls and reads, so row() must come after openHome. Each tap is checked by reading
 * the next intent the activity started; reading one per tap keeps taps and intents paired. The
 * last test stops the server to force the error view, then serves again on the same port and
 * refreshes.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.CarouselPagerAdapter;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.CarouselViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banners, the category grid and the lockers from the server, and what a tap on them opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private HomeActivity home;
    private RecyclerView list;

    /** A tap on a card's poster lands on the picture inside it. */
    public static void tapPoster(View card) {
        ((ViewGroup) card.findViewById(R.id.video_img)).getChildAt(0).performClick();
    }

    /**
     * Besides returning the HomeFragment, it sets home and list for the other helpers; it throws
     * if no feed fragment is attached.
     */
    private HomeFragment openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two seconds of looper time for the feed requests to be answered and bound.
        pass(2000);
        // The feed is found by type among the attached fragments, not by tag or position.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                list = ((HomeFragment) f).getRecyclerView();
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home feed");
    }

    private View row(int position) throws Exception {
        // A row has a view holder only once it is laid out, so the list scrolls there and lets
        // layout run first; an unlaid row would give a null holder.
        list.scrollToPosition(position);
        pass(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        // Each call removes the intent it returns from the activity's queue.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void feedShowsTheServersBannersCategoriesAndLockers() throws Exception {
        openHome();
        CarouselViewPager banners = row(0).findViewById(R.id.viewpager);
        // getRealCount is the number of banners the server sent.
        assertEquals(3, ((CarouselPagerAdapter) banners.getAdapter()).getRealCount());
        int shown = banners.getCurrentItem();
        // Four seconds with no touch make the carousel step one page on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown + 1, banners.getCurrentItem());

        GridView grid = row(1).findViewById(R.id.category_top_container);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("旅行", ((Category) grid.getAdapter().getItem(0)).getName());

        // The two fixed rows (banners and categories) plus one row per locker: 2 + 5 = 7.
        assertEquals(2 + 5, list.getAdapter().getItemCount());
        View locker = row(2);
        assertEquals("热门推荐", ((TextView) locker.findViewById(R.id.list_header_title)).getText().toString());
        assertEquals(5, ((RecyclerView) locker.findViewById(R.id.home_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void tapsOpenTheCategoryTheLockerAndThePlayers() throws Exception {
        openHome();
        GridView grid = row(1).findViewById(R.id.category_top_container);
        // The second grid cell opens its category screen with the Category parcelled in.
        grid.getChildAt(1).performClick();
        Intent category = started();
        assertEquals("com.youku.vr.lite.ui.activity.CategoryVideoListActivity", category.getComponent().getClassName());
        assertEquals("运动", ((Category) category.getParcelableExtra("category")).getName());

        // The banner's tag holds the Video it opens, so the expected id is read from there.
        View banner = ((CarouselViewPager) row(0).findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.imageview);
        banner.performClick();
        Intent bannerVideo = started();
        assertEquals("com.youku.vr.lite.ui.detail.DemandVideoActivity", bannerVideo.getComponent().getClassName());
        assertEquals(((Video) banner.getTag()).getVideoID(), bannerVideo.getStringExtra("videoId"));

        View locker = row(2);
        // The first locker's header opens its see-all list, passing locker id 401 in a bundle.
        locker.findViewById(R.id.home_item_layout).performClick();
        Intent all = started();
        assertEquals("com.youku.vr.lite.ui.sub.AllTypeListActivity", all.getComponent().getClassName());
        assertEquals("401", all.getBundleExtra("bundle").getString("lockerID"));

        RecyclerView strip = locker.findViewById(R.id.home_list_view);
        tapPoster(strip.findViewHolderForAdapterPosition(0).itemView);
        Intent video = started();
        assertEquals("com.youku.vr.lite.ui.detail.DemandVideoActivity", video.getComponent().getClassName());
        assertEquals("1003", video.getStringExtra("videoId"));

        // Position 3 in the strip is a live item, which opens LiveVideoActivity with a zid instead
        // of a videoId.
        strip.scrollToPosition(3);
        pass(200);
        tapPoster(strip.findViewHolderForAdapterPosition(3).itemView);
        Intent live = started();
        assertEquals("com.youku.vr.lite.ui.activity.LiveVideoActivity", live.getComponent().getClassName());
        assertEquals("3002", live.getStringExtra("zid"));
    }

    /** A category card in a locker reports the version seen before it opens the category. */
    @Test
    public void aCategoryCardReportsItsVersion() throws Exception {
        openHome();
        // Row 6 is the last of the seven rows, that is the fifth locker; its third card is a
        // category card.
        RecyclerView strip = row(6).findViewById(R.id.home_list_view);
        strip.scrollToPosition(2);
        pass(200);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_item).performClick();
        Intent category = started();
        assertEquals("音乐", ((Category) category.getParcelableExtra("category")).getName());
        // The version report goes out after the category screen starts, so the looper runs on
        // before the server's record is read.
        pass(500);
        // ServerRule.reports holds the requests the server received; one must hit reportVer for
        // category 103, and the whole list is the failure message.
        assertTrue(ServerRule.reports().toString(), ServerRule.reports().stream().anyMatch(r -> r.startsWith("/category/reportVer") && r.contains("categoryID=103")));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndAPullLoadsTheFeed() throws Exception {
        // The port is kept so the server can come back on the same address the app already uses.
        int port = server.server.getAddress().getPort();
        // stop(0) closes the server at once, so every feed request fails.
        server.server.stop(0);
        HomeFragment feed = openHome();
        View error = feed.getView().findViewById(R.id.error_container);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Only the two fixed rows remain, with no locker rows.
        assertEquals(0, feed.getRecyclerView().getAdapter().getItemCount() - 2);

        server.server = ServerRule.serve(port);
        SwipeRefreshLayout pull = feed.getView().findViewById(R.id.refresh_list);
        pull.setRefreshing(true); // a pull shows the spinner and calls its listener
        // setRefreshing does not call the listener, so onRefresh is called directly, as a real
        // pull would.
        feed.onRefresh();
        pass(1000);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, feed.getRecyclerView().getAdapter().getItemCount() - 2);
        // The spinner stops once the reload ends.
        assertFalse(pull.isRefreshing());
    }
}
