package unity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Unity player: what it hands the Unity scene, and how it answers the scene's calls (UnityPlugin). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityPlayerActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loadCinemaCategory() throws Exception {
        ServerRule.loadCategory(app, "13"); // 2001, 2002, 2003
        UnityPlayer.sentMessages.clear();
    }

    /** Opens the Unity player for a video as the movie detail's play button does. */
    private UnityPlayerActivity open(String videoId) throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).shareWithOptions(detail, false, null, videoId, null, 0, 0, "影院");
        UnityPlayerActivity player = Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ServerRule.settle();
        return player;
    }

    /** The video of the last Play message Unity got. */
    private static JSONObject played() throws Exception {
        String last = null;
        for (String message : UnityPlayer.sentMessages) {
            if (message.startsWith("Message.Play(")) last = message;
        }
        return new JSONObject(last.substring("Message.Play(".length(), last.length() - 1));
    }

    @Test
    public void unityGetsTheHeadsetAndThenTheVideoWithItsPlayUrl() throws Exception {
        open("2002"); // storeType 2: its URL comes through the video-info request
        assertTrue(UnityPlayer.sentMessages.get(1).startsWith("Message.SetHmdParameters("));
        JSONObject video = played();
        assertEquals("2002", video.getString("videoID"));
        assertEquals(System.getProperty("vr.server") + "/files/clip.m3u8", video.getString("realUrl"));
    }

    @Test
    public void pluginCallsAreAnsweredByTheRunningPlayer() throws Exception {
        UnityPlayerActivity player = open("2003"); // a flat movie opened without a category
        UnityPlugin plugin = new UnityPlugin();
        assertEquals("海底两万里(平面)", plugin.getVideoTitle());

        plugin.Next("{\"isAuto\":false}"); // walks category 13, the one the code names for flat movies
        ServerRule.settle();
        assertEquals("2001", played().getString("videoID"));
        assertEquals("星际迷航VR", plugin.getVideoTitle());
        plugin.Previous("0");
        ServerRule.settle();
        assertEquals("2003", played().getString("videoID"));

        plugin.GoBack("0");
        ServerRule.settle();
        assertTrue(player.isFinishing());
    }
}
