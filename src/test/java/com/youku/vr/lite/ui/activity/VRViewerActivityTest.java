/*
 * Checks the headset picker reached from the me tab. It covers the default shown there, a pick
 * from a single-model row and then from a multi-model row's spinner, and the stored category and
 * name preferences. It also checks the buy-glasses link and the me tab's text after home resumes.
 * row finds a picker row by its shown name, and glasses reads the me tab's headset text. Home is
 * held in a controller so it can be paused and resumed to show the new choice.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.VrDeviceModels;
import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The headset picker the me tab opens: the choice is kept, shown on the me tab and read by the players. */
@RunWith(RobolectricTestRunner.class)
public class VRViewerActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static View row(VRViewerActivity picker, String name) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i is paired with allModels[i], which holds while the list is laid out from
            // position 0 with one child per model; multi-model rows show their name in a different
            // view than single-model rows.
            TextView title = (TextView) list.getChildAt(i).findViewById(VrDeviceRegistry.allModels[i].isMulti() ? R.id.tv_multiple_vrviewer : R.id.tv_single_vrviewer);
            if (name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        // A name that matches no child fails the test with that name as the message.
        throw new AssertionError(name);
    }

    private String glasses(HomeActivity home) {
        // The headset name is the third child, index 2, of glassesLayout.
        return ((TextView) ((LinearLayout) home.findViewById(R.id.glassesLayout)).getChildAt(2)).getText().toString();
    }

    @Test
    public void chosenHeadsetIsKeptShownAndRead() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.layout_user).performClick();
        assertEquals("通用Cardboard", glasses(home.get()));
        home.get().findViewById(R.id.glassesLayout).performClick();
        // visible() attaches the picker's window, so its list lays out children before row walks
        // them.
        VRViewerActivity picker = Robolectric.buildActivity(VRViewerActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().visible().get();

        row(picker, "小米").findViewById(R.id.tv_single_vrviewer).performClick();
        assertEquals("当前选择：小米", ((TextView) picker.findViewById(R.id.current_select)).getText().toString());
        ((Spinner) row(picker, "暴风魔镜").findViewById(R.id.sp_multiple_vrviewer)).setSelection(1);
        // The spinner entry set just above reaches the selection listener only when the main
        // looper is idled, so the current-choice text is read after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前选择：暴风魔镜3", ((TextView) picker.findViewById(R.id.current_select)).getText().toString());
        // The choice is stored as two strings, a category and a name, in the LiteVr preferences,
        // and getType maps that pair back to the expected model constant.
        assertEquals(VrDeviceModels.MOJING_3, VrDeviceRegistry.getType(CommonUtils.getStringPref(app, "vrViewerCategory", "LiteVr"),
                CommonUtils.getStringPref(app, "vrViewerName", "LiteVr")));

        picker.findViewById(R.id.tb_get_vr_glasses_bt).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(picker).getNextStartedActivity().getAction());
        // Pausing and resuming home makes the me tab read the stored choice again, so it shows the
        // newly picked headset.
        home.pause().resume();
        assertEquals("暴风魔镜3", glasses(home.get()));
    }
}
