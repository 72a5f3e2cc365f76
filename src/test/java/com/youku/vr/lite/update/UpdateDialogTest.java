/*
 * Checks the update offer HomeActivity makes at start. start builds the activity, settles the
 * server rule and returns the first showing dialog that holds an update title, or null. It also
 * stores the activity in the static home, which systemSettingDot reads, so that helper looks at
 * the latest start. The tests cover a download handed to DownloadManager, an ignored version that
 * is saved and no longer offered yet still marked, and an installed version equal to the server's.
 */
package com.youku.vr.lite.update;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check the me tab runs at start: the dialog, its download and its ignore choice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private static HomeActivity home;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app and returns the update dialog it shows, if any. */
    private static Dialog start() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ServerRule.settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog shown so far in the test, so only one that is
            // still showing counts.
            if (dialog.isShowing() && dialog.findViewById(R.id.update_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean systemSettingDot() {
        // Child 3 of the settings row is its dot image, and any drawable there counts as the dot.
        return ((android.widget.ImageView) ((LinearLayout) home.findViewById(R.id.systemSettingLayout)).getChildAt(3)).getDrawable() != null;
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedByTheDownloadManager() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog dialog = start(); // the manifest says 1.0, the server has 1.1.0
        assertEquals("发现新版本：1.1.0", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        dialog.findViewById(R.id.download_text).performClick();
        assertEquals("已开始下载新版本", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is looked up by the id stored under apk_download_id in the LiteVr
        // preferences, so it is the one the click enqueued.
        DownloadManager.Request request = shadowOf(downloads).getRequest(CommonUtils.getLongPref(app, "apk_download_id", "LiteVr"));
        assertEquals(System.getProperty("vr.server") + "/files/LiteVR-1.1.0.apk", shadowOf(request).getUri().toString());
        assertEquals("vrapp_1.1.0.apk", shadowOf(request).getTitle().toString());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgainButStaysMarked() throws Exception {
        start().findViewById(R.id.ignore_text).performClick();
        assertEquals("1.1.0", CommonUtils.getStringPref(app, "ignoreVersions", "LiteVr"));
        // Clearing the recorded dialogs keeps the first launch's dialog from being found by the
        // second start.
        ShadowDialog.reset();
        assertNull(start());
        assertTrue(systemSettingDot());
    }

    @Test
    public void currentVersionGetsNoOfferAndNoMark() throws Exception {
        // Setting the installed versionName to the server's 1.1.0 before start makes the two
        // versions equal.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        assertNull(start());
        assertFalse(systemSettingDot());
    }
}
