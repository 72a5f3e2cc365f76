/*
 * Exercises the action sheet that list items open from their menu button, on the search screen and
 * the home screen backed by ServerRule. Two static helpers are shared with other tests.
 * sheetOfResult types a word, clicks the first result's menu, settles and returns the latest
 * dialog. card walks a view tree to find the item that shows a given title. The tests click
 * entries of that sheet and then check what the server holds, which activity starts next, or
 * whether the download entry is shown.
 */
package com.youku.vr.lite.interaction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ShadowNativeLoader;
import com.youku.vr.lite.ShadowNativeMemoryChunk;
import com.youku.vr.lite.ui.activity.FavoriteActivityTest;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.activity.LoginActivity;
import com.youku.vr.lite.ui.activity.SearchActivity;
import com.youku.vr.lite.ui.activity.SearchActivityTest;
import com.youku.vr.lite.ui.activity.WebActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.youku.vr.lite.ServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The item action sheet as the lists offer it: favourite, download and share on a search result, detail on a live card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", shadows = {ShadowNativeMemoryChunk.class, ShadowNativeLoader.class},
        instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.facebook.imagepipeline.nativecode"})
public class InteractionDialogTest {
    @Rule
    public final ServerRule server = new ServerRule();
    // Counter appended to the login phone number; with the pre-increment the first value used is
    // 1, giving 13600000001.
    private static int users;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Searches the word and opens the action sheet of the first result with its "more" button. */
    public static Dialog sheetOfResult(SearchActivity search, String word) throws Exception {
        SearchActivityTest.type(search, word);
        // Only the first child of the result list is used, so the searched word must put the
        // wanted video first; settle() runs between the click and the read of the latest dialog.
        SearchActivityTest.results(search).getRecyclerView().getChildAt(0).findViewById(R.id.ic_menu).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** The card of a list that shows this title, found anywhere in the view tree. */
    public static View card(View view, String title) {
        // A view matches when its id is video_item and its video_name view is a TextView with
        // exactly this text; if there is no such view the instanceof test is false, so nothing
        // throws.
        if (view.getId() == R.id.video_item && view.findViewById(R.id.video_name) instanceof TextView
                && title.equals(((TextView) view.findViewById(R.id.video_name)).getText().toString())) {
            return view;
        }
        // Searches depth first in child order, so the first matching card in layout order wins;
        // returns null when nothing in the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void favouriteOnASearchResultTogglesItOnTheServer() throws Exception {
        ServerRule.logIn("1360000000" + ++users);
        SearchActivity search = SearchActivityTest.openFromHome();
        Dialog sheet = sheetOfResult(search, "极光");
        // Before any click the label offers to favourite; after one click the server's list must
        // hold exactly 1001.
        assertEquals(search.getString(R.string.interaption_favorite), ((TextView) sheet.findViewById(R.id.dialog_favorite)).getText().toString());
        sheet.findViewById(R.id.dialog_favorite_container).performClick();
        settle();
        assertEquals(Arrays.asList("1001"), FavoriteActivityTest.serverFavourites(app));

        // A sheet from a second search must now show the cancel label, and clicking it must leave
        // the server's list empty.
        sheet = sheetOfResult(search, "极光");
        assertEquals(search.getString(R.string.interaption_favorite_cancel), ((TextView) sheet.findViewById(R.id.dialog_favorite)).getText().toString());
        sheet.findViewById(R.id.dialog_favorite_container).performClick();
        settle();
        assertEquals(Collections.emptyList(), FavoriteActivityTest.serverFavourites(app));
    }

    @Test
    public void favouriteLoggedOutOpensTheLogin() throws Exception {
        // No logIn has run, so the favourite click starts LoginActivity instead of reaching the
        // server.
        SearchActivity search = SearchActivityTest.openFromHome();
        sheetOfResult(search, "极光").findViewById(R.id.dialog_favorite_container).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadShowsTheFileSizeAndOpensTheDownloads() throws Exception {
        SearchActivity search = SearchActivityTest.openFromHome();
        Dialog sheet = sheetOfResult(search, "极光"); // stored on the server (store type 1), panoramic
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dialog_download_container).getVisibility());
        sheet.findViewById(R.id.dialog_download_container).performClick();
        Intent downloads = shadowOf(search).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), downloads.getComponent().getClassName());
        // The size travels as the int extra fileSize; 0 is only the default for when the extra is
        // absent.
        int size = downloads.getIntExtra("fileSize", 0);
        // The sheet's download label appends the same size, formatted, in parentheses. That size
        // must equal the byte length of the stub server's video file, compared as a long.
        assertEquals(search.getString(R.string.interaption_download) + " (" + com.youku.vr.baseproject.Utils.CommonUtils.formatFileSize(size) + ")",
                ((TextView) sheet.findViewById(R.id.dialog_download)).getText().toString());
        assertEquals(new java.io.File("stubs/server/data/files/h264_cube.mp4").length(), size);
    }

    @Test
    public void aStreamedResultOffersNoDownload() throws Exception {
        SearchActivity search = SearchActivityTest.openFromHome();
        Dialog sheet = sheetOfResult(search, "纽约"); // store type 2
        // The streamed result hides its download entry completely: GONE, not INVISIBLE.
        assertEquals(View.GONE, sheet.findViewById(R.id.dialog_download_container).getVisibility());
    }

    @Test
    public void detailOfALiveCardOpensItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The card is searched for only after settle() has run on the freshly set up home screen.
        View live = card(home.getWindow().getDecorView(), "演唱会VR直播");
        // card returns null when no card shows the title, so this assertion guards the click
        // below.
        assertNotNull(live);
        live.findViewById(R.id.interaption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_container).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The detail URL is the vr.server system property followed by the path /h5/live with zid
        // 3002.
        assertEquals(System.getProperty("vr.server") + "/h5/live?zid=3002", page.getStringExtra("detail_url"));
    }
}
