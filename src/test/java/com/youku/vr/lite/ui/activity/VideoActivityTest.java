package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old cardboard player, opened by intent with a video id. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoActivityTest {
    private static HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerRule.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void playsThePlayUrlOfTheVideo() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", null, null, null), null);
        new CategoryVideosInteractor(app, null, -1).loadVideos("101", 1, 20); // the list puts its videos in the cache the player reads
        ServerRule.settle();

        Intent intent = new Intent(app, VideoActivity.class).putExtra("videoId", "1001");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ServerRule.settle();
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
        assertEquals(DataSource.toDataSource(System.getProperty("vr.server") + "/files/h264_cube.mp4"), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        assertEquals("冰岛极光全景", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }
}
