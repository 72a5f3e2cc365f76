/*
 * Covers the device-video tab of LocalVideoActivity and the JSON scan offered by CallMethod.
 * device() prepares the simulated device before each test, and placeVideo from
 * LocalVideoActivityTest puts video files on it; rows are then found by file name with that
 * class's row helper. The delete test switches the pager to the local tab, enters edit mode with a
 * long press, confirms the dialog, and checks both the list and MediaStore. The scan test captures
 * the callback's string and compares it with the result CallMethod keeps.
 */
package com.youku.vr.lite.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.localvideo.CallMethod;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.youku.vr.lite.ui.activity.LocalVideoActivityTest.device;
import static com.youku.vr.lite.ServerRule.pass;
import static com.youku.vr.lite.ui.activity.LocalVideoActivityTest.placeVideo;
import static com.youku.vr.lite.ui.activity.LocalVideoActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The videos found on the device: their delete in edit mode, and the scan as JSON (CallMethod). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalVideoFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        device(app);
    }

    @Test
    public void editModeDeletesTheSelectedVideo() throws Exception {
        placeVideo(app, "trip.mp4");
        placeVideo(app, "sea.mp4");
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The tab's scan runs through the looper, so time passes before any rows exist.
        pass(1000);
        // A long press puts the list into edit mode with this row selected.
        row(activity, "trip.mp4").findViewById(R.id.favorite_container).performLongClick();
        pass(100);
        LocalVideoFragment fragment = ReflectionHelpers.getField(activity, "localFragment");
        // deleteText is the fragment's delete control, reached directly as a field.
        fragment.deleteText.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(1000);

        // The deleted row is gone, while the other video's row is still bound with its name.
        assertNull(row(activity, "trip.mp4"));
        assertEquals("sea.mp4", ((android.widget.TextView) row(activity, "sea.mp4").findViewById(R.id.video_name)).getText().toString());
        // The MediaStore entry is removed as well, leaving only the one for sea.mp4.
        assertEquals(1, app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void theScanGivesTheDeviceVideosAsJson() throws Exception {
        File file = placeVideo(app, "trip.mp4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda store the result, since a lambda cannot assign a local
        // variable.
        final String[] result = new String[1];
        // The lambda receives the scan result as a JSON string.
        CallMethod.scanLocalVideos(activity, null, videos -> result[0] = videos, false);
        pass(1000);

        JSONObject json = JSONObject.parseObject(result[0]);
        assertEquals(1, json.getIntValue("code"));
        // The placed file is the only video, so it is the first entry of result.
        assertEquals(file.getPath(), json.getJSONArray("result").getJSONObject(0).getString("videoPath"));
        // The same string stays available from getScanResult after the callback.
        assertEquals(result[0], CallMethod.getScanResult());
    }
}
