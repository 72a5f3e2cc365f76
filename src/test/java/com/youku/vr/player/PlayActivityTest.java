/*
 * Opens PlayActivity by intent with a two-URL url_list under paused looper mode. The media player
 * is reached by reflection through the playback and mediaPlayer fields. The test checks that the
 * player is set to the first URL and playing, and that the pause button stops it.
 */
package com.youku.vr.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.youku.vr.lite.R;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bare cardboard player, opened by intent with a list of URLs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayActivityTest {
    @Test
    public void playsTheFirstUrlAndItsControllerPausesIt() {
        // Every data source is given a duration of 120000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("url_list", new String[]{"file:///sdcard/vr/first.mp4", "file:///sdcard/vr/second.mp4"});
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        // Under paused looper mode, work the activity posted during setup runs only when the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "playback"), "mediaPlayer");
        assertEquals(DataSource.toDataSource("file:///sdcard/vr/first.mp4"), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());

        activity.findViewById(R.id.pause).performClick();
        assertFalse(mp.isPlaying());
    }
}
