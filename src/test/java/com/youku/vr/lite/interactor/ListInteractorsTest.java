/*
 * Reads each kind of list through its interactor against ServerRule and checks totals, paging and
 * first items. One test stops the server to show that the home lockers fall back to the copy an
 * earlier call saved, then restarts it. The last test checks that the server's code and message
 * reach the error callback.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;

import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.SearchVideoActionList;
import com.youku.vr.lite.model.Video;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lists the screens show (home lockers, a category's pages, a channel's tabs, search), read through the interactors from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ListInteractorsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void homeLockersArriveAsCategoriesHoldingTheirFirstItems() throws Exception {
        ContentList lockers = new Reply().await(r -> new DiscoverGetLockersInteractor(app, r).loadLockers("2"));
        assertEquals(5, lockers.getTotal());
        // Each locker arrives as a Category whose contents are its first videos; the first locker
        // holds two.
        Category hot = (Category) lockers.getContents().get(0);
        assertEquals("热门推荐", hot.getName());
        assertEquals(2, hot.getContents().size());
        assertEquals("阿尔卑斯滑雪", ((Video) hot.getContents().get(0)).getVideoTitle());
    }

    @Test
    public void homeLockersFallBackToTheSavedCopyWhileTheServerIsDown() throws Exception {
        // This first successful load is what leaves a saved copy for the call made while the
        // server is stopped.
        new Reply().await(r -> new DiscoverGetLockersInteractor(app, r).loadLockers("2"));
        server.server.stop(0);
        try {
            ContentList saved = new Reply().await(r -> new DiscoverGetLockersInteractor(app, r).loadLockers("2"));
            assertEquals(5, saved.getTotal());
        } finally {
            // The server is restarted in finally and stored back in the rule, so a failed
            // assertion does not leave the rule without a server.
            server.server = ServerRule.start();
        }
    }

    @Test
    public void categoryPageFollowsPnAndPl() throws Exception {
        // With 2 per page, page 2 of the three videos in 101 covers positions 3 and 4, so it holds
        // only 1008, while total still counts all three.
        ContentList page = new Reply().await(r -> new CategoryVideosInteractor(app, r, -1).loadVideos("101", 2, 2)); // 101: 1001, 1002, 1008
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getPn());
        assertEquals(2, page.getPl());
        assertEquals(1, page.getContents().size());
        assertEquals("1008", ((Video) page.getContents().get(0)).getVideoID());
    }

    @Test
    public void channelTabsOrderItsVideosByDateOrByPlays() throws Exception {
        // The last argument picks the tab: 1 puts 1009 first and 2 puts 2002 first, the orders by
        // date and by plays that the test name describes.
        ContentList newest = new Reply().await(r -> new UserVideosInteractor(app, r).loadUserVideos("501", 1, 1));
        assertEquals("1009", ((Video) newest.getContents().get(0)).getVideoID());
        ContentList hot = new Reply().await(r -> new UserVideosInteractor(app, r).loadUserVideos("501", 1, 2));
        assertEquals("2002", ((Video) hot.getContents().get(0)).getVideoID());
    }

    @Test
    public void searchReplyBecomesTheSearchScreensList() throws Exception {
        SearchVideoActionList found = new Reply().await(r -> new SearchInteractor(app, r).search("极光"));
        // A match sets isSearched, and the single result carries the expected title.
        assertTrue(found.isSearched());
        assertEquals(1, found.getTotal());
        assertEquals("冰岛极光全景", ((Video) found.getData().get(0).getContent()).getVideoTitle());
    }

    @Test
    public void searchWithoutMatchShowsTheRecommendedVideos() throws Exception {
        SearchVideoActionList shown = new Reply().await(r -> new SearchInteractor(app, r).search("没有这个片名"));
        // Without a match isSearched is false and the list holds 12 videos instead.
        assertFalse(shown.isSearched());
        assertEquals(12, shown.getData().size());
    }

    @Test
    public void serverCodeAndMsgReachOnErrorResponse() throws Exception {
        Reply reply = new Reply();
        reply.await(r -> new VideoByVidInteractor(app, r).loadVideoByVid("9999"));
        // The unknown vid 9999 ends in the error callback with code -1 and the server's message.
        assertEquals(Integer.valueOf(-1), reply.code);
        assertEquals("视频不存在", reply.msg);
    }
}
