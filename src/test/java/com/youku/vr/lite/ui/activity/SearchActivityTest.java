/*
 * Drives search the way a user reaches it, through the home screen's search icon. It checks the
 * history list, the results, the no-result recommendations, refusal of an empty query, paging and
 * opening a result. The public static helpers are shared steps: openFromHome builds the search
 * screen from the intent home started, type submits a query with the keyboard's search action, and
 * results finds the result fragment in the base_content container. Tests that read server answers
 * call settle after each request before looking at lists. The paging test writes extra videos
 * straight into the stub server's static map and removes them in a finally block, so the server's
 * other data is left as it was.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.notification.Notifier;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.ui.adapter.SearchResultAdapter;
import com.youku.vr.lite.ui.adapter.VideoListAdapter;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.youku.vr.lite.ServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, opened from the home screen's search icon: the box, its history, results, recommendations, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class SearchActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    // Search is built from the exact intent home recorded, so any extras home adds reach the
    // search screen.
    public static SearchActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_search_img).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    public static void type(SearchActivity search, String text) throws InterruptedException {
        // The box comes from the private searchEdit field by reflection; onEditorAction with
        // IME_ACTION_SEARCH submits it as the keyboard's search key would, and settle runs before
        // returning so callers can read results at once.
        EditText box = ReflectionHelpers.getField(search, "searchEdit");
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    public static SearchResultFragment results(Activity activity) {
        // Returns null when no fragment sits in base_content, which the empty-query test relies
        // on.
        return (SearchResultFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.base_content);
    }

    public static String title(RecyclerView list, int row) {
        // row is a child index of the laid-out views, not an adapter position, so only rows on
        // screen can be read.
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_name)).getText().toString();
    }

    @Test
    public void aWordOfOneTitleListsThatVideoAndIsKeptInTheHistory() throws Exception {
        SearchActivity search = openFromHome();
        type(search, "极光");
        RecyclerView list = results(search).getRecyclerView();
        // The word matches exactly one title in the server's data, so the list holds a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("冰岛极光全景", title(list, 0));

        search.onBackPressed(); // back to the history, which now holds the word
        RecyclerView history = ReflectionHelpers.getField(search, "historyList");
        // Settling after the back press lets the history list fill before its first child is read.
        settle();
        TextView first = (TextView) history.getChildAt(0);
        assertEquals("极光", first.getText().toString());
        first.performClick(); // searches it again
        settle();
        assertEquals("冰岛极光全景", title(results(search).getRecyclerView(), 0));
    }

    @Test
    public void aSecondTapOnClearBeforeTheListIsLaidOutAgainIsIgnored() throws Exception {
        SearchActivity search = openFromHome();
        type(search, "极光");
        search.onBackPressed(); // the history: the word, then the clear row
        RecyclerView history = ReflectionHelpers.getField(search, "historyList");
        settle();
        // With one stored word, index 0 is that word and index 1 is the clear row.
        TextView clear = (TextView) history.getChildAt(1);
        assertEquals(search.getString(R.string.clear), clear.getText().toString());
        clear.performClick();
        clear.performClick(); // the emptied list has not been laid out yet: the row has no position
        settle();
        // Both counts are 0 after settle: the first tap emptied the list, and the second tap did
        // nothing and threw no exception.
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void nothingFoundShowsTheRecommendations() throws Exception {
        // A plain Activity is the caller: notify on the Notifier service records a started intent
        // carrying the word, and search is built from that intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Notifier.class).notify(home, "没有这个词");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        SearchResultFragment fragment = results(search);
        // A set noResultView shows the fragment took the no-result path; its adapter is then a
        // SearchResultAdapter, not the VideoListAdapter that normal results use.
        assertNotNull(fragment.noResultView);
        RecyclerView list = fragment.getRecyclerView();
        assertTrue(list.getAdapter() instanceof SearchResultAdapter);
        assertEquals(1 + 12, list.getAdapter().getItemCount()); // the header, then the data set's videos
        assertEquals("冰岛极光全景", title(list, 1)); // below the no-result header
    }

    @Test
    public void anEmptyQueryIsRefused() throws Exception {
        SearchActivity search = openFromHome();
        // Three spaces count as an empty query: no result fragment is added and the search_tip
        // toast is shown instead.
        type(search, "   ");
        assertNull(results(search));
        assertEquals(search.getString(R.string.search_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUpwardDragAtTheEndLoadsTheNextPage() throws Exception {
        // The stub server's static videos map is opened by reflection and changed in place, so the
        // added entries are live for the whole test.
        java.lang.reflect.Field field = stubserver.StubServer.class.getDeclaredField("videos");
        field.setAccessible(true);
        java.util.Map<String, java.util.Map<String, Object>> videos = (java.util.Map<String, java.util.Map<String, Object>>) field.get(null);
        for (int i = 1; i <= 25; i++) { // 25 titles with one word: two pages of 20
            // Each copy starts from video 1009's fields through a LinkedHashMap copy, then gets
            // its own id and a name holding the search word; ids are "90" followed by i, from
            // "901" to "9025".
            java.util.Map<String, Object> video = new java.util.LinkedHashMap<>(videos.get("1009"));
            video.put("id", "90" + i);
            video.put("name", "星空 第" + i + "集");
            videos.put("90" + i, video);
        }
        try {
            SearchActivity search = openFromHome();
            type(search, "星空");
            VideoListAdapter adapter = (VideoListAdapter) results(search).getRecyclerView().getAdapter();
            // 25 matches paged by 20: the first page holds 20, setLoading(true) fetches the second
            // page's 5 for 25, index 24 is the 25th title, and isHasMore turns false once that
            // last page is in.
            assertEquals(20, adapter.getItemCount());
            ((com.youku.vr.lite.ui.widget.CustomRefreshLayout) search.findViewById(R.id.refresh_list)).setLoading(true);
            settle();
            assertEquals(25, adapter.getItemCount());
            assertEquals("星空 第25集", ((com.youku.vr.lite.model.Video) adapter.getItems().get(24).getContent()).getVideoTitle());
            assertTrue(!adapter.isHasMore());
        } finally {
            // Removing every id that starts with "90" undoes the loop even when an assertion above
            // failed.
            videos.keySet().removeIf(id -> id.startsWith("90"));
        }
    }

    @Test
    public void tappingAResultOpensItsPlayer() throws Exception {
        SearchActivity search = openFromHome();
        type(search, "深海");
        // The click goes to the row's history_container view, not to the row itself.
        results(search).getRecyclerView().getChildAt(0).findViewById(R.id.history_container).performClick();
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(com.youku.vr.lite.ui.detail.DemandVideoActivity.class.getName(), player.getComponent().getClassName());
    }
}
