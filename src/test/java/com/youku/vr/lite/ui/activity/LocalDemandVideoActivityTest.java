/*
 * Plays a file copied onto the shadow external storage through LocalDemandVideoActivity, started
 * from the intent that Share.reportShareDetail fires from a plain host activity. The shadow
 * MediaPlayer is given a two-second duration, and the main looper is idled. The data source, found
 * two private fields into the player, is then compared with the file's Uri.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local file player, opened as a row of the local list opens it (Share.reportShareDetail). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalDemandVideoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void playsTheFile() throws Exception {
        // 2000 ms of duration and no preparation delay, the same duration later passed to
        // reportShareDetail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        File file = new File(Environment.getExternalStorageDirectory(), "trip.mp4");
        // The sample is read from the stub server's data directory, relative to the working
        // directory. Files.copy without options throws if trip.mp4 already exists.
        Files.copy(Paths.get("stubs/server/data/files/h264_cube.mp4"), file.toPath());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).reportShareDetail(list, file.getPath(), "本地", new String[]{file.getPath()}, "trip.mp4", 2000, "我的");
        LocalDemandVideoActivity player = Robolectric.buildActivity(LocalDemandVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // In paused looper mode nothing posted to the main thread runs until this idle, so the
        // player's queued work happens here before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Object impl = ReflectionHelpers.getField(player.player, "mediaPlayer");
        android.media.MediaPlayer mp = ReflectionHelpers.getField(impl, "player");
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(file)), shadowOf(mp).getDataSource());
        assertTrue(player.player.isPlaying());
    }
}
