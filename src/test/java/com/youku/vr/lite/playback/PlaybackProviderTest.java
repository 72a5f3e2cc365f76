/*
 * Asks the Share service for an unknown video's play info the way the VOD player does, and checks
 * that the failure callback gets the server's code and message.
 */
package com.youku.vr.lite.playback;

import android.app.Application;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.share.ShareCallback;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.analytics.PlayerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Play info of storeType 2 videos (UPS), asked for as the VOD player asks; its success path is in DemandVideoActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackProviderTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void unknownVideoReachesTheErrorPath() throws Exception {
        // A one-slot array lets the anonymous callback store a result that the test can read; both
        // callbacks write to it.
        final String[] got = new String[1];
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.getService(Share.class).getShareInfo(app, "9999", PlayerPrefs.getFormatRate(app), new ShareCallback() {
            @Override
            public void onSuccess(String url) {
                got[0] = url;
            }

            @Override
            public void onFailed(int code, String message) {
                got[0] = code + " " + message;
            }
        });
        // ServerRule.await is given the condition that either callback has filled the slot; on
        // failure the code and message are joined by a space, giving "-2002 视频不存在".
        ServerRule.await(() -> got[0] != null);
        assertEquals("-2002 视频不存在", got[0]);
    }
}
