/*
 * Checks that a click on a push routes to the screen it names. Each routing test delivers a click
 * whose custom content is JSON, then builds the push's screen with no intent extras, so what that
 * screen shows can come only from the delivered click. The video test follows the entry screen's
 * started intent into the detail player, while the live and channel tests read the built screen
 * directly. The last test checks that the home presenter binds push to the signed-in account's id.
 * Before each test the app is put on wifi and every fake media source is given media info.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.home.presenter.HomePresenter;

import org.junit.Before;
import org.junit.Rule;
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

/** A clicked push opens the screen it names, which reads the click's custom content. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushClickTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void onWifi() {
        ServerRule.onWifi(app);
        // MediaInfo takes a duration of 120000 ms and a preparation delay of 0, so a fake source
        // has a length and prepares without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    @Test
    public void aVideoPushOpensThePlayerForItsVideo() throws Exception {
        XGPushManager.deliverClick(new XGPushClickedResult("{\"videoId\":\"1001\",\"title\":\"冰岛极光全景\"}"));
        // Two classes share the DemandVideoActivity name: the one in this package receives the
        // push and starts the detail package's player with a videoId extra.
        DemandVideoActivity push = Robolectric.buildActivity(DemandVideoActivity.class).setup().get();
        Intent opened = shadowOf(push).getNextStartedActivity();
        assertEquals(com.youku.vr.lite.ui.detail.DemandVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("videoId"));
        com.youku.vr.lite.ui.detail.DemandVideoActivity player = Robolectric.buildActivity(com.youku.vr.lite.ui.detail.DemandVideoActivity.class, opened).setup().get();
        ServerRule.settle();
        assertEquals("冰岛极光全景", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // vrPlayer is read directly; isPlaying being true shows playback began on the fake source
        // after settle.
        assertTrue(player.vrPlayer.isPlaying());
    }

    @Test
    public void aLivePushOpensTheLivePlayerForItsItem() throws Exception {
        XGPushManager.deliverClick(new XGPushClickedResult("{\"zid\":\"3002\",\"title\":\"演唱会VR直播\"}"));
        LiveVideoActivity live = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
        ServerRule.settle();
        // Reflection goes from the live player's mediaPlayer field to that object's player field
        // to reach the platform MediaPlayer, whose shadow records the data source.
        Object impl = ReflectionHelpers.getField(live.player, "mediaPlayer");
        android.media.MediaPlayer mp = ReflectionHelpers.getField(impl, "player");
        // The expected stream URL is built from the vr.server system property, pointing at the
        // test server's clip.
        assertEquals(DataSource.toDataSource(System.getProperty("vr.server") + "/files/clip.m3u8"), shadowOf(mp).getDataSource());
    }

    @Test
    public void aChannelPushOpensTheChannelPage() throws Exception {
        XGPushManager.deliverClick(new XGPushClickedResult("{\"channelId\":\"501\"}"));
        ChannelDetailPageActivity page = Robolectric.buildActivity(ChannelDetailPageActivity.class).setup().get();
        ServerRule.settle();
        assertEquals("VR探索家", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void homeRegistersPushWithTheSignedInAccount() {
        ServiceLocator.getService(Account.class).signIn(app, new VideoHistory("u1", "小明", null, null, null), null);
        // Binding the device to "*" first means the later assertion can only pass if registerPush
        // replaced it with the account id.
        XGPushManager.registerPush(app, "*"); // a device not bound yet
        // The presenter gets null as its second constructor argument, and registerPush is called
        // at once with the application context.
        new HomePresenter(app, null).registerPush(app);
        assertEquals("u1", XGPushManager.getRegisteredAccount());
    }
}
