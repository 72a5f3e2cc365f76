/*
 * Drives VideoActivity under Robolectric, with a paused main looper, against the stub server that
 * ServerRule runs. Each test puts the device on Wi-Fi and signs an account in. It then builds the
 * activity from an intent that carries a videoId extra and calls ServerRule.settle, so server
 * replies are handled before the checks. The first test reaches the android MediaPlayer two
 * reflective fields deep to check its data source and whether it plays. The second test opens an
 * id that no category load has cached and takes the activity through its full teardown.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old cardboard player, opened by intent with a video id. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoActivityTest {
    /**
     * Starts the stub server for each test; expected play URLs are built from the vr.server system
     * property plus its /files path.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void playsThePlayUrlOfTheVideo() throws Exception {
        ServerRule.onWifi(app);
        // Gives the shadow player media info for any data source, 120000 ms long, so whatever URL
        // the player sets can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // The account is signed in before the activity is built, so the player opens with an
        // account present.
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", null, null, null), null);
        ServerRule.loadCategory(app, "101"); // the list puts its videos in the cache the player reads

        Intent intent = new Intent(app, VideoActivity.class).putExtra("videoId", "1001");
        // setup() runs create, start and resume; with the looper paused, network replies wait
        // until settle() on the next line.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ServerRule.settle();
        // Two reflective hops: the activity's player field, then that object's mediaPlayer field;
        // renaming either field breaks this test only at run time.
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
        // Video 1001 must resolve to the stub server's h264_cube.mp4 under /files.
        assertEquals(DataSource.toDataSource(System.getProperty("vr.server") + "/files/h264_cube.mp4"), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        assertEquals("冰岛极光全景", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void aVideoIdThatIsNotCachedOpensWithoutATitleAndCloses() throws Exception {
        ServerRule.onWifi(app);
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", null, null, null), null);

        // No category is loaded in this test, so id 9999 is not in the cache the player reads.
        Intent intent = new Intent(app, VideoActivity.class).putExtra("videoId", "9999");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        ServerRule.settle();
        VideoActivity player = controller.get();
        assertEquals("", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // Even with no video found, the activity does not finish on its own.
        assertFalse(player.isFinishing());
        // Teardown in the framework's order; isDestroyed then confirms onDestroy completed without
        // throwing.
        controller.pause().stop().destroy();
        assertTrue(player.isDestroyed());
    }
}
