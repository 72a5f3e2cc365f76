package com.youku.vr.lite.interactor;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.SearchVideoActionList;
import com.youku.vr.lite.model.Video;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lists the screens show (home lockers, a category's pages, search), read through the interactors from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ListInteractorsTest {
    private static HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Reply reply = new Reply();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerRule.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void homeLockersArriveAsCategoriesHoldingTheirFirstItems() throws Exception {
        new DiscoverGetLockersInteractor(app, reply).loadLockers("2");
        ContentList lockers = reply.await();
        assertEquals(5, lockers.getTotal());
        Category hot = (Category) lockers.getContents().get(0);
        assertEquals("热门推荐", hot.getName());
        assertEquals(2, hot.getContents().size());
        assertEquals("阿尔卑斯滑雪", ((Video) hot.getContents().get(0)).getVideoTitle());
    }

    @Test
    public void categoryPageFollowsPnAndPl() throws Exception {
        new CategoryVideosInteractor(app, reply, -1).loadVideos("101", 2, 2); // 101 holds 1001, 1002, 1008
        ContentList page = reply.await();
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getPn());
        assertEquals(2, page.getPl());
        assertEquals(1, page.getContents().size());
        assertEquals("1008", ((Video) page.getContents().get(0)).getVideoID());
    }

    @Test
    public void searchReplyBecomesTheSearchScreensList() throws Exception {
        new SearchInteractor(app, reply).search("极光");
        SearchVideoActionList found = reply.await();
        assertTrue(found.isSearched());
        assertEquals(1, found.getTotal());
        assertEquals("冰岛极光全景", ((Video) found.getData().get(0).getContent()).getVideoTitle());
    }

    @Test
    public void searchWithoutMatchShowsTheRecommendedVideos() throws Exception {
        new SearchInteractor(app, reply).search("没有这个片名");
        SearchVideoActionList shown = reply.await();
        assertFalse(shown.isSearched());
        assertEquals(12, shown.getData().size());
    }

    @Test
    public void serverCodeAndMsgReachOnErrorResponse() throws Exception {
        new VideoByVidInteractor(app, reply).loadVideoByVid("9999");
        reply.await();
        assertEquals(Integer.valueOf(-1), reply.code);
        assertEquals("视频不存在", reply.msg);
    }
}
