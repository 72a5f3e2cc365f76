/*
 * Asks, through each interactor the players use, for a video's detail and play URLs, the video
 * after it, the resume point and a live item with its streams, all from ServerRule. The resume
 * test first reports a play with PlayLogInteractor. It then reads LastQuitInteractor's answer from
 * two places: its callback and the last broadcast the application sent.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.content.Intent;

import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.LivePlayInfo;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.NextVideo;
import com.youku.vr.lite.model.Video;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the players ask for: the video, its play URLs, the next video, the resume point, and a live item with its streams. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInteractorsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void videoDetailAndItsPlayUrlsArrive() throws Exception {
        Video video = new Reply().await(r -> new VideoByVidInteractor(app, r).loadVideoByVid("1003"));
        assertEquals("阿尔卑斯滑雪", video.getVideoTitle());
        assertEquals(1, video.getStoreType());
        // The play URL request reuses the transcoding type of the detail just loaded; the hd3
        // entry of result must point to an mp4 file.
        JSONObject urls = new Reply().await(r -> new AliPlayUrlInteractor(app, r).loadPlayUrl("1003", video.getTranscodingType()));
        assertTrue(urls.getJSONObject("result").getJSONObject("hd3").getString("path").endsWith(".mp4"));
    }

    @Test
    public void nextVideoFollowsTheHomeLockerItWasOpenedFrom() throws Exception {
        // a video opened from a locker's card carries the locker's id as its category (SubListAdapter -> VideoItem)
        NextVideo next = new Reply().await(r -> new NextVideoInteractor(app, r, "401", null).loadNextVideo("1003", "1003", 0));
        assertEquals("1004", next.video.getVideoID());
        assertEquals("1003", next.entryVideoID);
        assertEquals(1, next.steps);
    }

    @Test
    public void quitPointOfThePlayLogIsTheNextSeek() throws Exception {
        // After a report whose first position is 65000, the last-quit request answers TRUE and the
        // newest broadcast carries 65000 as its seek extra.
        new Reply().await(r -> new PlayLogInteractor(app, r).reportPlay(null, "1005", 65000, 30000, 120000, false));
        assertEquals(Boolean.TRUE, new Reply().await(r -> new LastQuitInteractor(app, r).requestLastQuit("1005", 120)));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(65000, sent.get(sent.size() - 1).getIntExtra("seek", 0));

        new Reply().await(r -> new PlayLogInteractor(app, r).reportPlay(null, "1005", 120000, 90000, 120000, false)); // played to the end
        Reply none = new Reply();
        // Not awaited, because this time no reply is expected; settle() runs before value and code
        // are both checked to be null, so neither success nor error was delivered.
        new LastQuitInteractor(app, none).requestLastQuit("1005", 120);
        ServerRule.settle();
        assertNull(none.value);
        assertNull(none.code);
    }

    @Test
    public void liveDetailWithCodeZeroAndItsStreamsArrive() throws Exception {
        LiveVideo live = new Reply().await(r -> new LiveDetailInteractor(app, r).loadLiveDetail("3002"));
        assertEquals("演唱会VR直播", live.getName());
        // The live detail is expected with live status 1, and its streams with an m3u8 source URL.
        assertEquals(1, live.getLiveStatus());
        LivePlayInfo streams = new Reply().await(r -> new LiveStreamInteractor(app, r).loadLiveStreams("3002"));
        assertTrue(streams.getSrcUrlm3u8().endsWith(".m3u8"));
    }
}
