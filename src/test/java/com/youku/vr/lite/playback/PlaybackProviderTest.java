package com.youku.vr.lite.playback;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.share.ShareCallback;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.analytics.PlayerPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Play info of storeType 2 videos (UPS), asked for as the VOD player asks; its success path is in DemandVideoActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackProviderTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerRule.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void unknownVideoReachesTheErrorPath() throws Exception {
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
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("-2002 视频不存在", got[0]);
    }
}
