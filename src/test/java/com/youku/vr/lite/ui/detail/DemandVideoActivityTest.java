/*
 * Tests DemandVideoActivity against the stub server: which stream it plays, how it advances to the
 * next video, resuming at a saved position, and the favourite button. setUp puts the device on
 * Wi-Fi, gives every media source a 2-minute length and caches category 101. open mimics a list
 * tap through Share.shareContent, builds the player from the resulting intent and settles the
 * pending replies before returning the controller. The helpers reach the android MediaPlayer two
 * reflective fields deep and build expected URLs under the server's /files path. Timed behaviour
 * such as auto-advance is driven with ServerRule.pass on the paused main looper.
 */
package com.youku.vr.lite.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.service.VideoCache;

import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The on-demand player, opened from a video item of a category as the home feed opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DemandVideoActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** On Wi-Fi (the player plays at once only there); every URL plays as a 2-minute video. */
    @Before
    public void setUp() throws Exception {
        ServerRule.onWifi(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ServerRule.loadCategory(app, "101"); // 1001, 1002, 1008
    }

    /** Opens the video as a list item does (Share.shareContent) and lets the replies arrive. */
    static ActivityController<DemandVideoActivity> open(String categoryId, String videoId) throws Exception {
        // A plain Activity launches the player here; only the intent it starts matters.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).shareContent(list, videoId, categoryId, 1, "首页", "click", null, "首页");
        Intent started = shadowOf(list).getNextStartedActivity();
        // Fails early, with a clear message, if shareContent routes this video to another screen.
        assertEquals(DemandVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DemandVideoActivity> player = Robolectric.buildActivity(DemandVideoActivity.class, started).setup();
        // Lets the video info and play URL requests finish before the caller inspects the player.
        ServerRule.settle();
        return player;
    }

    /** The android.media.MediaPlayer under the player's MediaPlayerImpl. */
    static MediaPlayer mediaPlayer(Object vrPlayer) {
        // The fields are vrPlayer's mediaPlayer, then that object's player; renaming either breaks
        // this only at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(vrPlayer, "mediaPlayer"), "player");
    }

    static DataSource served(String file) {
        // vr.server holds the stub server's base URL, so this is the URL the server hands out for
        // that file.
        return DataSource.toDataSource(System.getProperty("vr.server") + "/files/" + file);
    }

    @Test
    public void storeType1PlaysThePathOfGetPlayUrl() throws Exception {
        DemandVideoActivity player = open("101", "1001").get();
        // Video 1001 plays the path its play URL request returns, the h264_cube.mp4 file.
        assertEquals(served("h264_cube.mp4"), shadowOf(mediaPlayer(player.vrPlayer)).getDataSource());
        assertTrue(player.vrPlayer.isPlaying());
        assertEquals("冰岛极光全景", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void aPushedStoreType2VideoIsFetchedByVidAndPlaysItsUpsStream() throws Exception {
        // Queues a push click carrying videoId 1004 and a title; the activity built next reads it.
        XGPushManager.deliverClick(new XGPushClickedResult("{\"videoId\":\"1004\",\"title\":\"翼装飞行\"}"));
        // The fully qualified name picks the DemandVideoActivity in ui.activity, which is a
        // different class from the detail player of the same simple name in this package.
        com.youku.vr.lite.ui.activity.DemandVideoActivity push = Robolectric.buildActivity(com.youku.vr.lite.ui.activity.DemandVideoActivity.class).setup().get();
        // The player is built from the intent the push activity started.
        DemandVideoActivity player = Robolectric.buildActivity(DemandVideoActivity.class, shadowOf(push).getNextStartedActivity()).setup().get();
        ServerRule.settle();
        // 1004 is not among the cached 1001, 1002 and 1008, so its info must come from the server
        // by id, and it plays clip.m3u8.
        assertEquals(served("clip.m3u8"), shadowOf(mediaPlayer(player.vrPlayer)).getDataSource());
        assertEquals("翼装飞行", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void atTheEndTheNextVideoOfTheCategoryPlays() throws Exception {
        // Overrides the 2-minute length from setUp: each source is 2000 ms long, so the end comes
        // quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        DemandVideoActivity player = open("101", "1001").get();
        ServerRule.pass(6000); // 2 s of video, then the 3 s next-video hint
        // In category 101, the video after 1001 is 1002, which is served as clip.m3u8.
        assertEquals(served("clip.m3u8"), shadowOf(mediaPlayer(player.vrPlayer)).getDataSource());
        assertEquals("纽约时代广场漫步", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void leavingMidwayResumesThereNextTime() throws Exception {
        ActivityController<DemandVideoActivity> first = open("101", "1008");
        // Seeks to 1500 ms; idling the main looper lets the seek complete before teardown.
        first.get().vrPlayer.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy(); // posts the play log with its quit point
        // The play log must reach the server before the same video opens again.
        ServerRule.settle();
        DemandVideoActivity again = open("101", "1008").get();
        // Stored in whole seconds, 1500 ms is kept as 1 s, so the new player starts at 1000 ms;
        // settling may move it on a little, but not to 1500.
        int position = mediaPlayer(again.vrPlayer).getCurrentPosition();
        assertTrue("at " + position, position >= 1000 && position < 1500); // the quit point is kept in whole seconds
    }

    @Test
    public void favouriteButtonCollectsTheVideo() throws Exception {
        // Signs in before the player opens, so the favourite tap happens with an account present.
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", null, null, null), null);
        DemandVideoActivity player = open("101", "1001").get();
        player.findViewById(R.id.favorite_layout).performClick();
        ServerRule.settle();
        // Checked both in VideoCache and in the button label, since the click changes both.
        assertTrue(VideoCache.loadVideo("1001").isFavorite());
        assertEquals(app.getString(R.string.added_favorite), ((TextView) player.findViewById(R.id.favorite_tv)).getText().toString());
    }
}
