/*
 * Checks the debug settings path. The static debugMode flag is forced on, and then the me tab's
 * debug entry opens SettingsActivity. There, the first switch stores the isDebug preference, and
 * home is seen finishing once the main looper is idled. The After method puts the flag back for a
 * release build.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug settings of a debug build: the stored isDebug flag (test servers), then a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void releaseBuild() {
        // debugMode is a static field, so without this reset the forced value would stay set for
        // later tests in the same class loader.
        ReflectionHelpers.setStaticField(Youku.class, "debugMode", false);
    }

    @Test
    public void testServerSwitchIsStoredAndRestartsTheApp() {
        ReflectionHelpers.setStaticField(Youku.class, "debugMode", true); // a version name with "debug"
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_user).performClick();
        home.findViewById(R.id.debugLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // The switch is the first child of base_content; it starts unchecked, and one click writes
        // isDebug as true to the LiteVr preferences at once, before the looper runs.
        Switch testServer = (Switch) ((ViewGroup) settings.findViewById(R.id.base_content)).getChildAt(0);
        assertFalse(testServer.isChecked());
        testServer.performClick();
        assertTrue(CommonUtils.getBooleanPrefAlt(app, "isDebug", "LiteVr"));
        // The restart is posted work: home only shows as finishing after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
