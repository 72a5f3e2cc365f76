/*
 * Runs HistoryActivity under Robolectric against the ServerRule server. Before each test a new
 * user logs in and two play logs are posted; the test then opens the history from the Me tab and
 * acts on its list. Each deletion is checked twice: against the server's own history, read through
 * serverHistory, and against the titles the screen still shows. The helpers openFromMe, titles and
 * results come from FavoriteActivityTest and SearchActivityTest. settle is called after each step
 * that talks to the server, before anything is asserted.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.interactor.PlayHistoryInteractor;
import com.youku.vr.lite.interactor.PlayLogInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.model.VideoAndActionList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.youku.vr.lite.ui.activity.FavoriteActivityTest.openFromMe;
import static com.youku.vr.lite.ui.activity.FavoriteActivityTest.titles;
import static com.youku.vr.lite.ui.activity.SearchActivityTest.results;
import static com.youku.vr.lite.ServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The play history of a logged-in user, opened from the Me tab: the list, deleting one entry by selection or by swipe, refresh on play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class HistoryActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    // Static, so the counter keeps counting across the fresh instance JUnit makes for each test,
    // and no two setUps in one run log in the same number.
    private static int users;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The play log a player posts when the user leaves a video. */
    void played(String videoId) throws Exception {
        // Only the video id varies between calls; the other arguments are the same fixed values
        // each time. settle follows each report so the next report or assertion runs after it.
        new PlayLogInteractor(app).reportPlay(null, videoId, 1000, 1000, 120000, false);
        settle();
    }

    @Before
    public void setUp() throws Exception {
        // Pre-increment makes the first suffix 1, so the first test logs in with the prefix plus
        // 1, the second with the prefix plus 2, and so on.
        ServerRule.logIn("1370000000" + ++users);
        ServerRule.loadCategory(app, "71");
        // 1001 is reported before 1002, so 1002 is the newer entry and heads a newest-first list.
        played("1001");
        played("1002");
    }

    // Reads the first page of the user's history straight from PlayHistoryInteractor, blocking in
    // Reply.await until the reply arrives, so the server side can be checked apart from the
    // screen.
    List<String> serverHistory() throws Exception {
        VideoAndActionList list = new Reply().await(r -> new PlayHistoryInteractor(app, r).loadFirstPage());
        List<String> ids = new ArrayList<>();
        // A null data list yields an empty id list instead of an exception. Each item's content is
        // cast to Video, so an item holding anything else fails the test with a
        // ClassCastException.
        if (list.getData() != null) for (int i = 0; i < list.getData().size(); i++) ids.add(((Video) list.getData().get(i).getContent()).getVideoID());
        return ids;
    }

    @Test
    public void listsThePlayedVideosNewestFirst() throws Exception {
        HistoryActivity history = openFromMe(HistoryActivity.class, R.id.historyLayout).get();
        // The title of 1002 comes first because 1002 was reported last in setUp.
        assertEquals(Arrays.asList("纽约时代广场漫步", "冰岛极光全景"), titles(history));
    }

    @Test
    public void aSelectedEntryIsDeletedOnTheServer() throws Exception {
        HistoryActivity history = openFromMe(HistoryActivity.class, R.id.historyLayout).get();
        // Long-pressing the first row, which holds the newest entry 1002, puts the list into
        // selection with that row chosen.
        results(history).getRecyclerView().getChildAt(0).findViewById(R.id.history_container).performLongClick();
        settle();
        history.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With 1002 removed, only 1001 is left, both on the server and in the shown titles.
        assertEquals(Arrays.asList("1001"), serverHistory());
        assertEquals(Arrays.asList("冰岛极光全景"), titles(history));
    }

    @Test
    public void backLeavesTheSelectionBeforeTheScreen() throws Exception {
        HistoryActivity history = openFromMe(HistoryActivity.class, R.id.historyLayout).get();
        results(history).getRecyclerView().getChildAt(0).findViewById(R.id.history_container).performLongClick();
        settle();
        // The first back press only leaves selection: the activity stays and the bottom bar is
        // gone. Only the second press finishes the screen.
        history.onBackPressed();
        assertFalse(history.isFinishing());
        assertEquals(View.GONE, history.findViewById(R.id.bottom_layout).getVisibility());
        history.onBackPressed();
        assertEquals(true, history.isFinishing());
    }

    @Test
    public void aSwipedEntryIsDeletedOnTheServer() throws Exception {
        HistoryActivity history = openFromMe(HistoryActivity.class, R.id.historyLayout).get();
        View row = results(history).getRecyclerView().getChildAt(0);
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        row.findViewById(R.id.swipe_delete).performClick();
        settle();
        assertEquals(Arrays.asList("1001"), serverHistory());
        assertEquals(Arrays.asList("冰岛极光全景"), titles(history));
    }

    @Test
    public void aVideoPlayedMeanwhileMovesToTheTop() throws Exception {
        ActivityController<HistoryActivity> history = openFromMe(HistoryActivity.class, R.id.historyLayout);
        history.pause(); // the player opens on top
        played("1001"); // and posts its play log: the videoChanged broadcast
        // After resume and settle, 1001 is the most recently played video, so the expected order
        // flips to 1001's title first, then 1002's.
        history.resume();
        settle();
        assertEquals(Arrays.asList("冰岛极光全景", "纽约时代广场漫步"), titles(history.get()));
    }
}
