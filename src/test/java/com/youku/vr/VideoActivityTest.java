/*
 * Opens VideoActivity through Robolectric with an explicit intent and attaches a new VideoView. It
 * then checks that setLandscape only records the mode, while applyOrientation(true) changes the
 * requested screen orientation.
 */
package com.youku.vr;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The base player screen, opened by intent: it takes a VideoView and turns the screen with the VR mode. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Test
    public void takesItsVideoViewAndTurnsWithVrMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView videoView = new VideoView(activity);
        activity.setVideoView(videoView);
        activity.setLandscape(true);
        assertTrue(activity.isLandscape());
        // Recording landscape alone leaves the requested orientation at portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.applyOrientation(true);
        // Only applyOrientation turns the screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
