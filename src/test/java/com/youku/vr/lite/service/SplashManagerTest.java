/*
 * Starting the home screen must fetch the splash config and its picture into the LiteVr
 * preferences and the cache directory. SplashManager.refreshSplash then decides from the kept
 * config whether to show it now. The looper is paused, so background work is let finish through
 * ServerRule's await and settle. The second test moves StubServer's static startedAt back thirty
 * days before starting, so the served window lies in the past, and restores the field in a finally
 * block.
 */
package com.youku.vr.lite.service;

import android.content.Context;

import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.home.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash config: fetched when the app starts, kept with its picture, shown only inside its time window. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashManagerTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app's first screen and waits until the splash picture is fetched. */
    private void start() throws InterruptedException {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The Event_Image_Downloaded key marks a finished picture fetch. Waiting for it keeps the
        // file comparison below from racing the download.
        ServerRule.await(() -> app.getSharedPreferences("LiteVr", 0).contains("Event_Image_Downloaded"));
    }

    /** Whether the kept splash is to be shown now; the fetch this starts again is let finish. */
    private boolean shown() throws InterruptedException {
        boolean shown = new SplashManager(app).refreshSplash();
        ServerRule.settle();
        return shown;
    }

    @Test
    public void theBootstrapIsKeptAtStartAndShownInsideItsWindow() throws Exception {
        start();
        // action and actionData are the config's tap target, kept as strings in the LiteVr
        // preferences.
        assertEquals("video", CommonUtils.getStringPref(app, "action", "LiteVr"));
        assertEquals("1001", CommonUtils.getStringPref(app, "actionData", "LiteVr"));
        // The cached ShowSplash.png must equal the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/splash.png")),
                Files.readAllBytes(new File(AppConfig.cacheDirPath, "ShowSplash.png").toPath()));
        // A config fetched just now falls inside its window, so it is shown.
        assertTrue(shown());
    }

    @Test
    public void aBootstrapWhoseWindowHasEndedIsNotShown() throws Exception {
        long startedAt = ReflectionHelpers.getStaticField(StubServer.class, "startedAt");
        // 30 * 86400000 ms is thirty days, since 86400000 is the number of milliseconds in a day.
        ReflectionHelpers.setStaticField(StubServer.class, "startedAt", startedAt - 30 * 86400000L);
        try {
            start();
        } finally {
            // Restored even if start throws, because the field is static and would otherwise shift
            // every later test.
            ReflectionHelpers.setStaticField(StubServer.class, "startedAt", startedAt);
        }
        // The picture is still fetched; only the showing is refused.
        assertTrue(CommonUtils.getBooleanPref(app, "Event_Image_Downloaded", "LiteVr"));
        assertFalse(shown());
    }
}
