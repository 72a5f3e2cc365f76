/*
 * Exercises the downloads tab of LocalVideoActivity, with downloads seeded straight into the
 * database and the download directory. setUp prepares the device, caches category 101 and reads
 * the stub server's copy of h264_cube.mp4, whose bytes a finished download of video 1001 must
 * hold; the local file is named after that video's title. The tests find a row by title with the
 * shared row helper, tap its controls and read the service intents the activity starts. One test
 * runs DownloadService itself for a few seconds to finish the transfer. ServerRule.pass advances
 * the paused looper's clock.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.model.ThreadInfo;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.download.DownloadService;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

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
import org.robolectric.util.ReflectionHelpers;

import static com.youku.vr.lite.ui.activity.LocalVideoActivityTest.device;
import static com.youku.vr.lite.ServerRule.pass;
import static com.youku.vr.lite.ui.activity.LocalVideoActivityTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloads tab of the local videos screen: progress, pause and resume, delete. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file's bytes as the stub server sends them, read from its data directory on disk.
     */
    private byte[] served;
    private File file;

    @Before
    public void setUp() throws Exception {
        device(app);
        ServerRule.loadCategory(app, "101");
        served = Files.readAllBytes(Paths.get("stubs/server/data/files/h264_cube.mp4"));
        // The download is saved under the video's title, with no extension, inside the app's
        // download directory.
        file = new File(CommonUtils.getDownloadDir(app), "冰岛极光全景");
        // The directory may not exist yet on a fresh test device.
        file.getParentFile().mkdirs();
    }

    @Test
    public void aRunningDownloadShowsItsProgressPausesAndResumesFromItsSavedPart() throws Exception {
        // the app was closed while 1000 bytes of 1001 were in
        Files.write(file.toPath(), Arrays.copyOf(Arrays.copyOf(served, 1000), served.length));
        // The file on disk is full length: its first 1000 bytes are real and the rest are zeros.
        DbService.getInstance(app).updateDownloadStatus("1001", 3);
        // One thread record covering bytes 0 to length-1 with 1000 already done; the resumed
        // transfer starts there, which the byte comparison below checks.
        DbService.getInstance(app).saveThreadInfo(new ThreadInfo(null, "old", "1001", file.getPath(), 0L, served.length - 1L, 1000L));
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        View row = row(activity, "冰岛极光全景");
        // Progress is the part done as a percentage of the file length; 1000 bytes giving 33 means
        // the served file is roughly 3000 bytes.
        assertEquals(33, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        // title and progress bar take the room between the thumbnail and the button
        assertTrue(row.findViewById(R.id.video_name).getWidth() > 0 && row.findViewById(R.id.progressBar).getWidth() > 0);
        assertTrue(row.findViewById(R.id.progressBar).getRight() <= row.findViewById(R.id.download_img).getLeft());

        // A tap on a running download asks DownloadService to pause; the intent is only recorded,
        // not run.
        row.findViewById(R.id.download_img).performClick();
        Intent pause = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.ACTION_PAUSE, pause.getAction());
        row.findViewById(R.id.download_img).performClick();
        Intent resume = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.ACTION_DOWNLOAD, resume.getAction());
        // Runs the service for real with the resume intent, so the missing bytes are fetched from
        // the stub server.
        Robolectric.buildService(DownloadService.class, resume).create().startCommand(0, 1);
        // Three seconds of looper time for the small transfer to complete.
        pass(3000);

        assertEquals(6, DownloadManager2.getInstance().getVideoInfo("1001").getDownloadStatus());
        byte[] kept = Files.readAllBytes(file.toPath());
        // Only bytes from offset 1000 on are compared, since those are the ones the resumed
        // transfer wrote over the zero padding.
        assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(kept, 1000, kept.length));
        // The row is looked up again instead of reusing row, so the check reads the row as it is
        // bound now.
        assertEquals(View.INVISIBLE, row(activity, "冰岛极光全景").findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aPausedDownloadStaysPausedAfterTheScreenResumes() throws Exception {
        // The downloadVideo extra makes the screen start downloading 1001 as it opens.
        Intent open = new Intent(app, LocalVideoActivity.class).putExtra("downloadVideo", VideoCache.loadVideo("1001"));
        ActivityController<LocalVideoActivity> screen = Robolectric.buildActivity(LocalVideoActivity.class, open).setup();
        assertEquals(DownloadService.ACTION_DOWNLOAD, shadowOf(screen.get()).getNextStartedService().getAction());
        row(screen.get(), "冰岛极光全景").findViewById(R.id.download_img).performClick();
        assertEquals(DownloadService.ACTION_PAUSE, shadowOf(screen.get()).getNextStartedService().getAction());

        // A pause and resume of the screen must not restart the download the user paused, so no
        // service intent may follow.
        screen.pause().resume();
        assertNull(shadowOf(screen.get()).getNextStartedService());
    }

    @Test
    public void editModeDeletesTheSelectedDownload() throws Exception {
        // A complete file, so the delete has something on disk to remove.
        Files.write(file.toPath(), served);
        DbService.getInstance(app).updateDownloadStatus("1001", 6);
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        ((View) ReflectionHelpers.getField(activity, "editButton")).performClick();
        // In edit mode a tap on the row selects it instead of opening it.
        row(activity, "冰岛极光全景").findViewById(R.id.download_container).performClick();
        DownloadFragment fragment = ReflectionHelpers.getField(activity, "downloadFragment");
        // Lets the selection update the fragment before the delete control is tapped.
        pass(100);
        fragment.deleteText.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion and its database update run through the looper.
        pass(500);

        assertFalse(file.exists());
        assertEquals(0, DownloadManager2.getInstance().getVideoInfo("1001").getDownloadStatus());
        // The service gets a cancel, so no transfer keeps writing to the removed file.
        assertEquals(DownloadService.ACTION_CANCEL, shadowOf(activity).getNextStartedService().getAction());
        // row returns null once no row carries that title.
        assertNull(row(activity, "冰岛极光全景"));
    }
}
