/*
 * Drives a download end to end against the stub server of ServerRule. A bare activity asks the
 * Share service to open video 1001, and the player's download button then starts DownloadService,
 * which the test runs by hand. It then checks the manager's status, the file on disk, the
 * notification, the player's label and the row in the local video list. Two tests make mobile data
 * the active network and expect Storage.save to toast and ask for a pause. The last drops Wi-Fi
 * while the list is open and expects a pause request and a dialog. In paused looper mode, queued
 * main-thread work such as broadcast delivery waits until the main looper is idled.
 */
package com.youku.vr.lite.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.storage.Storage;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.activity.LocalVideoActivityTest;
import com.youku.vr.lite.ui.detail.DemandVideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.youku.vr.lite.ui.activity.LocalVideoActivityTest.device;
import static com.youku.vr.lite.ServerRule.pass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download service, started from the player's download button. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadServiceTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * ServerRule.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test: device(app) from LocalVideoActivityTest comes first, then
        // category 101 is loaded; every test below works on video 1001.
        device(app);
        ServerRule.loadCategory(app, "101");
    }

    @Test
    public void thePlayersDownloadButtonDownloadsTheVideo() throws Exception {
        // A plain Activity is enough as the starting screen, because only the intent it is asked
        // to start is needed.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).shareContent(list, "1001", "101", 1, "首页", "click", null, "首页");
        // shareContent must have started an activity from the list activity; that recorded intent
        // is what builds DemandVideoActivity.
        DemandVideoActivity player = Robolectric.buildActivity(DemandVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The download button is clicked only after ServerRule.pass(1000), so it acts on the
        // player in the state it has reached by then.
        pass(1000);
        player.findViewById(R.id.download_layout).performClick();
        // Robolectric records started services instead of running them, so the intent from the
        // click is taken here and the service is built with it and given one start command (flags
        // 0, start id 1).
        Intent start = shadowOf(player).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // pass(3000) runs before any check, so the service has this time to complete the download.
        pass(3000);
        // The manager must hold status 6 for vid 1001 after the service has run.
        assertEquals(6, DownloadManager2.getInstance().getVideoInfo("1001").getDownloadStatus());
        // The stub server's file, read relative to the working directory, is the reference that
        // the saved copy must match byte for byte.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/files/h264_cube.mp4"));
        // The saved file sits in the app's download directory and is named by the video title, not
        // by its vid.
        assertArrayEquals(served, Files.readAllBytes(new File(CommonUtils.getDownloadDir(app), "冰岛极光全景").toPath()));
        // Only the first notification posted is inspected; its content text must be the completed
        // message.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.download_completed), shadowOf(done).getContentText().toString());
        // The player's own download label must also change to the downloaded text.
        assertEquals(app.getString(R.string.detail_activity_video_downloaded), ((TextView) player.findViewById(R.id.download_tv)).getText().toString());

        // 我的下载 lists it with its title and its real size
        View row = LocalVideoActivityTest.row(Robolectric.buildActivity(LocalVideoActivity.class).setup().get(), "冰岛极光全景");
        // A positive width shows that the title view was laid out, not only given text.
        assertTrue(row.findViewById(R.id.video_name).getWidth() > 0);
        // The size column must show formatFileSize of the served byte count.
        assertEquals(CommonUtils.formatFileSize(served.length), ((TextView) row.findViewById(R.id.downloadPerSizeTv)).getText().toString());
    }

    @Test
    public void onMobileDataThePlayerDoesNotDownload() throws Exception {
        // Mobile data is the active network and Wi-Fi is registered but disconnected, so
        // Storage.save has to show the no-Wi-Fi toast.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        ServiceLocator.getService(Storage.class).save(app, "1001");
        assertEquals(app.getString(R.string.detail_activity_video_no_wifi), ShadowToast.getTextOfLatestToast());
        // The next service the application recorded is a DownloadService start with ACTION_PAUSE,
        // not a download.
        assertEquals(DownloadService.ACTION_PAUSE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void onAPhoneWithoutWifiThePlayerDoesNotDownloadOnMobileData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike the test above, the device reports no Wi-Fi network at all (null info), and the
        // outcome must stay the same.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ServiceLocator.getService(Storage.class).save(app, "1001");
        assertEquals(app.getString(R.string.detail_activity_video_no_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadService.ACTION_PAUSE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void whenWifiDropsTheListPausesItsDownloads() throws Exception {
        // The database row of 1001 gets status 3 before the list opens; the pause request below
        // names this vid.
        DbService.getInstance(app).updateDownloadStatus("1001", 3);
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        // The service is only created here and never given a start command.
        Robolectric.buildService(DownloadService.class).create();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // In paused looper mode this connectivity broadcast is only queued; the idle() call that
        // follows is what delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The pause request is recorded on the list activity and carries the vid in EXTRA_VID.
        Intent pause = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.ACTION_PAUSE, pause.getAction());
        assertEquals("1001", pause.getStringExtra(DownloadService.EXTRA_VID));
        // The message view of the latest dialog must hold the Wi-Fi lost text.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.wifi_disconnect), message.getText().toString());
    }
}
