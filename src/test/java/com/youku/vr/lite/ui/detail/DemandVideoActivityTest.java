package com.youku.vr.lite.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;
import com.youku.vr.lite.service.VideoCache;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The on-demand player, opened from a video item of a category as the home feed opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DemandVideoActivityTest {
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

    /** On Wi-Fi (the player plays at once only there); every URL plays as a 2-minute video. */
    @Before
    public void setUp() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        loadCategory(app, "101"); // 1001, 1002, 1008
    }

    /**
     * Loads a category as the home feed does. Its videos are stored (where shareContent finds them) only when the
     * reply took network time, so the main looper's clock is kept running while the request is out.
     */
    public static void loadCategory(Context app, String categoryId) throws InterruptedException {
        Reply reply = new Reply();
        new CategoryVideosInteractor(app, reply, -1).loadVideos(categoryId, 1, 20);
        for (long end = System.currentTimeMillis() + 10000; reply.value == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        ServerRule.settle();
    }

    /** Opens the video as a list item does (Share.shareContent) and lets the replies arrive. */
    static ActivityController<DemandVideoActivity> open(String categoryId, String videoId) throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).shareContent(list, videoId, categoryId, 1, "首页", "click", null, "首页");
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DemandVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DemandVideoActivity> player = Robolectric.buildActivity(DemandVideoActivity.class, started).setup();
        ServerRule.settle();
        return player;
    }

    /** Lets time pass on the main looper's clock as on the wall clock, so replies arrive and timers and playback run. */
    static void pass(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The android.media.MediaPlayer under the player's MediaPlayerImpl. */
    static MediaPlayer mediaPlayer(Object vrPlayer) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(vrPlayer, "mediaPlayer"), "player");
    }

    static DataSource served(String file) {
        return DataSource.toDataSource(System.getProperty("vr.server") + "/files/" + file);
    }

    @Test
    public void storeType1PlaysThePathOfGetPlayUrl() throws Exception {
        DemandVideoActivity player = open("101", "1001").get();
        assertEquals(served("h264_cube.mp4"), shadowOf(mediaPlayer(player.vrPlayer)).getDataSource());
        assertTrue(player.vrPlayer.isPlaying());
        assertEquals("冰岛极光全景", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void aPushedStoreType2VideoIsFetchedByVidAndPlaysItsUpsStream() throws Exception {
        XGPushManager.deliverClick(new XGPushClickedResult("{\"videoId\":\"1004\",\"title\":\"翼装飞行\"}"));
        com.youku.vr.lite.ui.activity.DemandVideoActivity push = Robolectric.buildActivity(com.youku.vr.lite.ui.activity.DemandVideoActivity.class).setup().get();
        DemandVideoActivity player = Robolectric.buildActivity(DemandVideoActivity.class, shadowOf(push).getNextStartedActivity()).setup().get();
        ServerRule.settle();
        assertEquals(served("clip.m3u8"), shadowOf(mediaPlayer(player.vrPlayer)).getDataSource());
        assertEquals("翼装飞行", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void atTheEndTheNextVideoOfTheCategoryPlays() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        DemandVideoActivity player = open("101", "1001").get();
        pass(6000); // 2 s of video, then the 3 s next-video hint
        assertEquals(served("clip.m3u8"), shadowOf(mediaPlayer(player.vrPlayer)).getDataSource());
        assertEquals("纽约时代广场漫步", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void leavingMidwayResumesThereNextTime() throws Exception {
        ActivityController<DemandVideoActivity> first = open("101", "1008");
        first.get().vrPlayer.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy(); // posts the play log with its quit point
        ServerRule.settle();
        DemandVideoActivity again = open("101", "1008").get();
        int position = mediaPlayer(again.vrPlayer).getCurrentPosition();
        assertTrue("at " + position, position >= 1000 && position < 1500); // the quit point is kept in whole seconds
    }

    @Test
    public void favouriteButtonCollectsTheVideo() throws Exception {
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", null, null, null), null);
        DemandVideoActivity player = open("101", "1001").get();
        player.findViewById(R.id.favorite_layout).performClick();
        ServerRule.settle();
        assertTrue(VideoCache.loadVideo("1001").isFavorite());
        assertEquals(app.getString(R.string.added_favorite), ((TextView) player.findViewById(R.id.favorite_tv)).getText().toString());
    }
}
