package com.youku.vr.lite.interactor;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.UpdateInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check: a newer release is offered with its APK, the current one is not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckInteractorTest {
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
    public void newerReleaseIsOfferedWithItsApk() throws Exception {
        UpdateInfo update = new Reply().await(r -> new CheckUpdateInteractor(app, r).checkUpdate()); // the manifest says 1.0
        assertEquals("1.1.0", update.getVersion());
        assertTrue(update.getUrl().endsWith(".apk"));
    }

    @Test
    public void currentReleaseGetsNoVersion() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        UpdateInfo update = new Reply().await(r -> new CheckUpdateInteractor(app, r).checkUpdate());
        assertNull(update.getVersion());
    }
}
