/*
 * Stores user state on ServerRule's server through one interactor and reads it back through the
 * list interactor that shows it. This covers favourites, followed channels and play history. A
 * user is saved in the config before each test. Each test then undoes part of its change and
 * checks that the list is empty or shorter.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;

import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.ServiceLocator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What a signed-in user stores on the server (favourites, follows, play history) is read back through the list interactors. */
@RunWith(RobolectricTestRunner.class)
public class UserStateInteractorsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Runs before each test, so every interactor call below is made with this user in the
        // config.
        ServiceLocator.getConfig(app).saveUser(new VideoHistory("20001", "测试用户", null, null, null)); // as AccountProviderImpl.signIn stores it
    }

    @Test
    public void favouriteToggledIsReadBackInTheFavouritesList() throws Exception {
        // With false as the second argument the favourite is added and the call answers TRUE; the
        // same call with true below removes it, leaving a total of 0.
        assertEquals(Boolean.TRUE, new Reply().await(r -> new FavoriteInteractor(app, r, -1).toggleFavorite("1003", false, null)));
        VideoAndActionList favourites = new Reply().await(l -> new FavoriteListInteractor(app, l).loadFirstPage());
        assertEquals("1003", ((Video) favourites.getData().get(0).getContent()).getVideoID());

        new Reply().await(r -> new FavoriteInteractor(app, r, -1).toggleFavorite("1003", true, null));
        VideoAndActionList after = new Reply().await(l -> new FavoriteListInteractor(app, l).loadFirstPage());
        assertEquals(0, after.getTotal());
    }

    @Test
    public void followIsReadBackInTheChannelAndTheFollowedList() throws Exception {
        // State 1 follows channel 502, which must then show as isFocused on the channel and as the
        // first entry on page 1 of the followed list; state 0 undoes it.
        assertEquals(Boolean.TRUE, new Reply().await(r -> new FocusUserInteractor(app, r).focusUser("502", 1)));
        Channel channel = new Reply().await(r -> new FocusUserInfoInteractor(app, r).loadFocusUserInfo("502"));
        assertTrue(channel.isFocused());
        ContentList followed = new Reply().await(r -> new FocusUsersInteractor(app, r, 1).loadPage(1));
        assertEquals("502", ((Channel) followed.getContents().get(0)).getId());

        new Reply().await(r -> new FocusUserInteractor(app, r).focusUser("502", 0));
        ContentList after = new Reply().await(r -> new FocusUsersInteractor(app, r, 1).loadPage(1));
        assertEquals(0, after.getTotal());
    }

    @Test
    public void deletedPlayLogLeavesTheHistory() throws Exception {
        new Reply().await(r -> new PlayLogInteractor(app, r).reportPlay(null, "1008", 5000, 5000, 120000, false));
        new Reply().await(r -> new PlayLogInteractor(app, r).reportPlay(null, "1009", 5000, 5000, 120000, false));
        // Two reports give two history entries, and the one reported later (1009) comes first.
        VideoAndActionList history = new Reply().await(r -> new PlayHistoryInteractor(app, r).loadFirstPage());
        assertEquals(2, history.getTotal());
        assertEquals("1009", ((Video) history.getData().get(0).getContent()).getVideoID()); // newest first

        // Deleting the log of 1009 answers TRUE and leaves only 1008 in the history.
        assertEquals(Boolean.TRUE, new Reply().await(r -> new PlayLogInteractor(app, r).deletePlayLogs("1009")));
        VideoAndActionList after = new Reply().await(r -> new PlayHistoryInteractor(app, r).loadFirstPage());
        assertEquals(1, after.getTotal());
        assertEquals("1008", ((Video) after.getData().get(0).getContent()).getVideoID());
    }
}
