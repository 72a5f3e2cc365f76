/*
 * Follows a flat video from a list tap to its detail screen, and from there to the player that the
 * screen launches. A plain Activity plays the list's part and calls Share.shareContent as a list
 * item does. The intent it starts is used to build CinemaDetailActivty, and after settle the title
 * and directors shown come from the stub server. A tap on the play button must start
 * UnityPlayerActivity with the video parcelled in a bundle and the category id as an extra, and
 * must finish the detail screen.
 */
package com.youku.vr.lite.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.detail.cinema.CinemaDetailActivty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import unity.UnityPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The movie detail of a flat (non-panoramic) video. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CinemaDetailActivtyTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aFlatVideoOpensItsDetailWhosePlayButtonOpensTheUnityPlayer() throws Exception {
        ServerRule.loadCategory(app, "13"); // 2001, 2002, 2003
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Video 2003 in category 13; the remaining arguments are passed as the list passes them.
        ServiceLocator.getService(Share.class).shareContent(list, "2003", "13", 1, "影院", "click", null, "首页");
        // The started activity is read back rather than assumed, since shareContent chooses the
        // screen it opens.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CinemaDetailActivty.class.getName(), started.getComponent().getClassName());
        // The detail is built from the exact intent shareContent produced, so any extra that
        // intent lacks shows up in the checks below.
        CinemaDetailActivty detail = Robolectric.buildActivity(CinemaDetailActivty.class, started).setup().get();
        ServerRule.settle();
        assertEquals("海底两万里(平面)", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
        assertEquals("周平", ((TextView) detail.findViewById(R.id.video_directors)).getText().toString());

        // performClick runs the listener synchronously, so the next started intent is already
        // recorded.
        detail.findViewById(R.id.cinema_play).performClick();
        Intent unity = shadowOf(detail).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), unity.getComponent().getClassName());
        // The video travels as a Parcelable named video inside a Bundle extra named bundle, not as
        // a plain id extra.
        assertEquals("2003", ((Video) unity.getBundleExtra("bundle").getParcelable("video")).getVideoID());
        assertEquals("13", unity.getStringExtra("categoryId"));
        // The detail screen finishes itself once it hands off to the player.
        assertTrue(detail.isFinishing());
    }
}
