/*
 * Exercises LocalVideoActivity's two tabs on a simulated device: downloads started from a category
 * row, and video files listed through a MediaStore backed by an in-memory SQLite table. device
 * prepares Wi-Fi, storage, media durations and the provider. placeVideo puts a file on the card
 * and a matching row in the provider. row and allLists find a list row by its title in whichever
 * RecyclerView is shown. These helpers are public static, so other test classes can call them too.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.download.DownloadService;
import com.youku.vr.lite.ui.detail.DemandVideoActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local videos screen: its downloads tab and the videos found on the device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalVideoActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The device's MediaStore: one table of video files. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set in onCreate, so queries work only after Robolectric.setupContentProvider has created
         * the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lasts as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            // The columns use MediaStore video column names such as _data, _display_name and
            // duration.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, date_added INTEGER, width INTEGER, height INTEGER, duration INTEGER, _size INTEGER)");
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the single video table, with no grouping or
            // having clause.
            return db.query("video", projection, selection, args, null, null, order);
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri. db.insert returns -1 when the insert
            // fails, so such a uri ends in -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        device(app);
        ServerRule.loadCategory(app, "101"); // 1001, 1002, 1008
    }

    /** A device on Wi-Fi with a MediaStore and a mounted SD card with room; videos play 2 minutes. */
    public static void device(Context app) {
        ServerRule.onWifi(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats(path, blockCount, freeBlocks, availableBlocks) gives the card 1000 blocks,
        // all free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Every source reports a 120000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Registered under the media authority, so MediaStore content URIs resolve to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The row of the shown tab's list whose title is the given text. */
    public static View row(Activity activity, String title) {
        // Each list is measured and laid out at 480 by 800 before its children are read, because
        // an unlaid RecyclerView has no child views. A list on a hidden ViewPager page fails
        // isShown and is skipped. The method returns null when no shown list has a matching title.
        for (View v : allLists(activity.getWindow().getDecorView())) {
            RecyclerView rv = (RecyclerView) v;
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.video_name);
                if (name != null && name.getText().toString().equals(title) && rv.isShown()) {
                    return rv.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Depth-first walk. A RecyclerView is collected without descending into it, so lists nested
     * inside rows are never returned.
     */
    static List<View> allLists(View view) {
        List<View> lists = new ArrayList<>();
        if (view instanceof RecyclerView) {
            lists.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists.addAll(allLists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lists;
    }

    @Test
    public void anItemsDownloadFinishesInTheListAndPlaysTheFile() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pass(1500);
        ((GridView) home.findViewById(R.id.category_top_container)).getChildAt(0).performClick(); // 旅行
        CategoryVideoListActivity category = Robolectric.buildActivity(CategoryVideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pass(1500);
        // The row's R.id.interaption control opens a dialog, and its download entry then starts
        // LocalVideoActivity, which is checked next.
        row(category, "冰岛极光全景").findViewById(R.id.interaption).performClick();
        pass(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_container).performClick();
        Intent open = shadowOf(category).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), open.getComponent().getClassName());
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class, open).setup().get();
        // The started service intent is captured rather than run. The test builds DownloadService
        // from it and delivers one start command with flags 0 and start id 1.
        Intent start = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        pass(3000);
        View row = row(activity, "冰岛极光全景");
        row.findViewById(R.id.download_container).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandVideoActivity.class.getName(), play.getComponent().getClassName());
        DemandVideoActivity player = Robolectric.buildActivity(DemandVideoActivity.class, play).setup().get();
        pass(500);
        Object impl = ReflectionHelpers.getField(player.vrPlayer, "mediaPlayer");
        android.media.MediaPlayer mp = ReflectionHelpers.getField(impl, "player");
        // The finished download is a file named after the video title in
        // CommonUtils.getDownloadDir.
        assertEquals(DataSource.toDataSource(new File(CommonUtils.getDownloadDir(app), "冰岛极光全景").getPath()), shadowOf(mp).getDataSource());
    }

    /** A video file on the SD card that the device's MediaStore knows. */
    public static File placeVideo(Context app, String name) throws Exception {
        // The file goes under Movies on the external storage root, and the folder is created
        // first. Files.copy fails if the name is already taken.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/files/h264_cube.mp4"), file.toPath());
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("duration", 2000);
        // Only _data, _display_name and duration are filled; the other columns stay null.
        app.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    @Test
    public void aVideoOnTheDeviceOpensTheLocalPlayer() throws Exception {
        File file = placeVideo(app, "trip.mp4");
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        pass(1000);
        // Clicking the row's R.id.favorite_container starts LocalDemandVideoActivity with the
        // file's Uri as its data.
        row(activity, "trip.mp4").findViewById(R.id.favorite_container).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalDemandVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), play.getData());
    }

    @Test
    public void afterARecreationTheEditButtonStartsSelectingOnTheShownTab() throws Exception {
        placeVideo(app, "trip.mp4");
        ActivityController<LocalVideoActivity> controller = Robolectric.buildActivity(LocalVideoActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        pass(1000);
        // recreate destroys and rebuilds the activity. The edit button is then read by reflection
        // from the new instance, so renaming the editButton field breaks the test.
        LocalVideoActivity activity = controller.recreate().get(); // as on a turn of the screen
        pass(1000);
        View edit = ReflectionHelpers.getField(activity, "editButton");
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        pass(100);
        // The checkbox on the page-1 row has to show, so selecting acts on the tab restored after
        // recreation.
        assertTrue(row(activity, "trip.mp4").findViewById(R.id.video_check).isShown());
    }
}
