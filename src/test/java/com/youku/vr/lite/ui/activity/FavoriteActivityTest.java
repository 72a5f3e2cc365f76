/*
 * Tests the favourites of a freshly logged-in user. setUp logs in a new number, loads category 71
 * and favourites 1001 and then 1003 through RequestClient.fetch. Tests read the favourites back
 * from the server through FavoriteListInteractor, from VideoCache, or from FavoriteActivity opened
 * through the Me tab. They cover newest-first order, select mode, select all with delete, and the
 * reload after a change made while the screen was paused. Several helpers are public static and
 * take the context or activity they work on as an argument.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.interactor.FavoriteListInteractor;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.youku.vr.lite.ui.activity.SearchActivityTest.results;
import static com.youku.vr.lite.ServerRule.settle;
import static com.youku.vr.lite.ui.activity.SearchActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites of a logged-in user, opened from the Me tab: the list, select mode, select all, delete, refresh on change. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class FavoriteActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    // Static so the count carries across the new instance JUnit makes for each test. Each test
    // therefore logs in a different number: 13900000001, then 13900000002, and so on.
    private static int users;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Favourite on (false: not yet a favourite) or off through the service the lists and players call. */
    public static void favourite(Context app, String videoId, boolean isFavorite) throws Exception {
        // Both listener callbacks ignore their input; the effect is checked afterwards through the
        // server or VideoCache.
        ServiceLocator.getService(RequestClient.class).fetch(isFavorite, app, videoId, 1, new RequestClient.RequestListener() {
            @Override
            public void onResult(boolean isFavorite, boolean done) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Lets the request finish before the caller checks its effect.
        settle();
    }

    @Before
    public void setUp() throws Exception {
        ServerRule.logIn("1390000000" + ++users); // a new user for each test
        ServerRule.loadCategory(app, "71"); // the home feed shows 1001, 1002, 1003
        // 1001 is favourited before 1003, so newest-first order puts 1003 ahead of 1001.
        favourite(app, "1001", false);
        favourite(app, "1003", false);
    }

    /** Opens a screen of the Me tab as the user does: Me, then the menu row. */
    public static <T extends android.app.Activity> ActivityController<T> openFromMe(Class<T> screen, int row) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_user).performClick();
        // Lets the Me tab load before its menu row is tapped.
        settle();
        home.findViewById(row).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Fails early if the row started a different screen than the one asked for.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The controller is returned, not the activity, so a test can pause and resume the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        settle();
        return controller;
    }

    public static List<String> titles(android.app.Activity activity) {
        RecyclerView list = results(activity).getRecyclerView();
        List<String> titles = new ArrayList<>();
        // Only the attached child views are read, so the result lists what is laid out, not every
        // adapter item.
        for (int i = 0; i < list.getChildCount(); i++) titles.add(title(list, i));
        return titles;
    }

    public static List<String> serverFavourites(Context app) throws Exception {
        // Hands the interactor the listener r and waits for the first page it delivers.
        VideoAndActionList list = new Reply().await(r -> new FavoriteListInteractor(app, r).loadFirstPage());
        List<String> ids = new ArrayList<>();
        // A null data list gives an empty result. Otherwise the ids keep the server's order.
        if (list.getData() != null) for (int i = 0; i < list.getData().size(); i++) ids.add(((com.youku.vr.lite.model.Video) list.getData().get(i).getContent()).getVideoID());
        return ids;
    }

    @Test
    public void favouriteOnAndOffReachesTheServerAndTheVideo() throws Exception {
        // Newest first: 1003 was favourited after 1001.
        assertEquals(java.util.Arrays.asList("1003", "1001"), serverFavourites(app));
        // The favourite flag also reaches the cached Video, not only the server.
        assertTrue(VideoCache.loadVideo("1001").isFavorite());
        favourite(app, "1001", true);
        assertEquals(java.util.Arrays.asList("1003"), serverFavourites(app));
        // Turning the favourite off clears the cached flag too.
        assertFalse(VideoCache.loadVideo("1001").isFavorite());
    }

    @Test
    public void listsTheUsersFavouritesNewestFirst() throws Exception {
        FavoriteActivity favorites = openFromMe(FavoriteActivity.class, R.id.favoriteLayout).get();
        // Titles in newest-first order, for 1003 and then 1001.
        assertEquals(java.util.Arrays.asList("阿尔卑斯滑雪", "冰岛极光全景"), titles(favorites));
    }

    @Test
    public void aLongPressSelectsThenSelectAllAndDeleteEmptyTheList() throws Exception {
        FavoriteActivity favorites = openFromMe(FavoriteActivity.class, R.id.favoriteLayout).get();
        // The favorite_container of the first laid-out row takes the long press.
        View row = results(favorites).getRecyclerView().getChildAt(0).findViewById(R.id.favorite_container);
        row.performLongClick();
        settle();
        // A long press enters select mode: the bottom bar shows, with a count of 1 selected.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(favorites.getString(R.string.delete_video_count, 1), ((TextView) favorites.findViewById(R.id.select_item)).getText().toString());

        // Select all raises the count to 2, which is both favourites.
        favorites.findViewById(R.id.all_delete_bt_container).performClick();
        assertEquals(favorites.getString(R.string.delete_video_count, 2), ((TextView) favorites.findViewById(R.id.select_item)).getText().toString());
        favorites.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation in an AlertDialog first, and only its positive button
        // deletes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete requests finish before the checks.
        settle();

        assertEquals(new ArrayList<String>(), serverFavourites(app));
        assertEquals(0, results(favorites).getItemCount());
        // Once the list is empty, select mode ends and the bottom bar is gone.
        assertEquals(View.GONE, favorites.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aFavouriteTurnedOffElsewhereIsGoneOnReturn() throws Exception {
        ActivityController<FavoriteActivity> favorites = openFromMe(FavoriteActivity.class, R.id.favoriteLayout);
        favorites.pause(); // a player opens on top
        favourite(app, "1003", true); // and turns the favourite off: the videoChanged broadcast
        // On resume, the screen must reload because of the change made while it was paused.
        favorites.resume();
        settle();
        // 冰岛极光全景 is video 1001, the only favourite left.
        assertEquals(java.util.Arrays.asList("冰岛极光全景"), titles(favorites.get()));
    }
}
