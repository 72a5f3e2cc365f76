/*
 * Checks the play-log reports for a video opened from a list, running with a paused looper and a
 * server replacement. It puts the device on Wi-Fi and gives every media source a 120 s duration.
 * It loads category 101 so video 1008 is known, and starts DemandVideoActivity through the Share
 * service's intent. The player screen is then set up and torn down, and the server's reports for
 * that video are filtered and compared in order.
 */
package com.youku.vr.lite.analytics;

import android.app.Activity;
import android.content.Context;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.detail.DemandVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The play-log reports that the screens send through AnalyticsReporter reach the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnalyticsReporterTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The server's play-log reports for a video, in the order they came. */
    private static List<String> playLogs(String videoId) {
        List<String> found = new ArrayList<>();
        for (String line : ServerRule.reports()) {
            // videoID must follow a space or comma and precede a comma or brace, so 1008 does not
            // match 10080.
            if (line.startsWith("/playlog/playVideo") && line.matches(".*[ ,]videoID=" + videoId + "[,}].*")) {
                // Keeps only the path, the text before the first space.
                found.add(line.substring(0, line.indexOf(' ')));
            }
        }
        return found;
    }

    @Test
    public void aPlayOpenedFromAListAndItsEndReachTheServer() throws Exception {
        ServerRule.onWifi(app);
        // Duration 120000 ms and no preparation delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ServerRule.loadCategory(app, "101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).shareContent(list, "1008", "101", 1, "首页", "click", null, "首页");
        // Opens the player with the intent that shareContent started from the bare activity.
        ActivityController<DemandVideoActivity> player = Robolectric.buildActivity(DemandVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        ServerRule.settle();
        // Tearing the screen down ends the play, so its closing report is sent.
        player.pause().stop().destroy();
        ServerRule.settle();
        List<String> expected = new ArrayList<>();
        // The report sent when the play starts comes first, then the plain play report.
        expected.add("/playlog/playVideoYM");
        expected.add("/playlog/playVideo");
        assertEquals(expected, playLogs("1008"));
    }
}
