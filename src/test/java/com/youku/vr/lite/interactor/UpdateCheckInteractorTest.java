/*
 * Runs the update check against ServerRule, which offers release 1.1.0; the app's own version name
 * decides whether a version comes back.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;

import com.youku.vr.lite.Reply;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.UpdateInfo;

import org.junit.Rule;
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
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void newerReleaseIsOfferedWithItsApk() throws Exception {
        // Below the offered 1.1.0, so both the version and an APK URL are returned.
        UpdateInfo update = new Reply().await(r -> new CheckUpdateInteractor(app, r).checkUpdate()); // the manifest says 1.0
        assertEquals("1.1.0", update.getVersion());
        assertTrue(update.getUrl().endsWith(".apk"));
    }

    @Test
    public void currentReleaseGetsNoVersion() throws Exception {
        // Setting the installed versionName to the offered 1.1.0 makes the check return an
        // UpdateInfo whose version is null, rather than no object at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        UpdateInfo update = new Reply().await(r -> new CheckUpdateInteractor(app, r).checkUpdate());
        assertNull(update.getVersion());
    }
}
