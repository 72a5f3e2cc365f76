/*
 * Runs LiveVideoActivity in paused-looper mode, started from the intent that Share.reportShare
 * fires from a plain host activity. Stub items 3002, 3003 and 3001 are used as a live, an ended
 * and an upcoming broadcast. Each test decides what stream the shadow MediaPlayer reports, then
 * checks one of these: the player's data source, the status hint, the countdown views, or the
 * reminder alarm and notification. Player internals are reached through ReflectionHelpers, and so
 * is the stub server's clock, through its static startedAt field.
 */
package com.youku.vr.lite.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.receiver.NotifyReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live player, opened as a live item opens it (Share.reportShare). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveVideoActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void onWifi() {
        ServerRule.onWifi(app);
        // MediaInfo(duration, preparationDelay): by default every source reports a duration of -1
        // and no preparation delay, so a test that needs a playable stream installs its own
        // provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 0));
    }

    private ActivityController<LiveVideoActivity> opening(String zid) throws Exception {
        // A plain Activity gives reportShare a context to start from. The intent it starts is
        // captured from the shadow and used to build the live player.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(Share.class).reportShare(list, zid, "首页", "首页");
        ActivityController<LiveVideoActivity> live = Robolectric.buildActivity(LiveVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // settle runs after setup, so the server's answer for the item has been handled before any
        // view is checked.
        ServerRule.settle();
        return live;
    }

    private LiveVideoActivity open(String zid) throws Exception {
        return opening(zid).get();
    }

    @Test
    public void aLiveOnePlaysItsSourceStreamAndReportsTheWatching() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0)); // an hour of stream
        ActivityController<LiveVideoActivity> opened = opening("3002");
        LiveVideoActivity live = opened.get();
        // The Android MediaPlayer sits two private fields deep: the player's mediaPlayer field,
        // then that object's player field. Renaming either field breaks these lookups.
        Object impl = ReflectionHelpers.getField(live.player, "mediaPlayer");
        android.media.MediaPlayer mp = ReflectionHelpers.getField(impl, "player");
        // The expected source is the stub server base from the vr.server system property followed
        // by /files/clip.m3u8.
        assertEquals(DataSource.toDataSource(System.getProperty("vr.server") + "/files/clip.m3u8"), shadowOf(mp).getDataSource());
        assertEquals(View.GONE, live.findViewById(R.id.live_status_hint).getVisibility()); // the prepared stream started
        assertTrue(live.player.isPlaying());

        // The report is looked for only after the activity is torn down and settled. Any report
        // line that starts with the playLive path and carries zid=3002 passes.
        opened.pause().stop().destroy();
        ServerRule.settle();
        boolean reported = false;
        for (String line : ServerRule.reports()) {
            reported |= line.startsWith("/playlog/playLive ") && line.contains("zid=3002");
        }
        assertTrue(reported);
    }

    @Test
    public void anEndedOneShowsItHasEnded() throws Exception {
        LiveVideoActivity live = open("3003");
        TextView hint = live.findViewById(R.id.live_status_hint);
        assertEquals(app.getString(R.string.live_end), hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void anUpcomingOneCountsDownAndItsReminderOpensThePlayer() throws Exception {
        // the server's day starts an hour later: 3001 begins in 1 h 10 min, past the 15 minutes the reminder needs
        long startedAt = ReflectionHelpers.getStaticField(StubServer.class, "startedAt");
        // startedAt is shifted for the opening only and restored at once. This activity therefore
        // sees the later server day, and later tests keep the normal clock.
        ReflectionHelpers.setStaticField(StubServer.class, "startedAt", startedAt + 3600000L);
        LiveVideoActivity live = open("3001");
        ReflectionHelpers.setStaticField(StubServer.class, "startedAt", startedAt);
        assertEquals(View.VISIBLE, live.findViewById(R.id.countdown_contain).getVisibility());
        // With 1 h 10 min left, the hours cell shows 01.
        assertEquals("01", ((TextView) live.findViewById(R.id.flag_hours)).getText().toString());

        live.findViewById(R.id.live_remind_subscribe).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is not left to fire by itself. Its PendingIntent is unwrapped to the saved
        // intent, which is handed to NotifyReceiver directly.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new NotifyReceiver().onReceive(app, alarm); // the alarm goes off
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is the first posted notification. Its content intent has to reopen
        // LiveVideoActivity with zid 3001.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(LiveVideoActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("3001", opens.getStringExtra("zid"));
    }

    @Test
    public void anUpcomingOneKeepsCountingDownAfterThePlayerIsPausedAndResumed() throws Exception {
        ActivityController<LiveVideoActivity> opened = opening("3001");
        // One pause and resume cycle, then two seconds through ServerRule.pass. The countdown must
        // still be visible and its seconds cell must have changed.
        opened.pause().resume();
        TextView seconds = opened.get().findViewById(R.id.flag_seconds);
        String shown = seconds.getText().toString();
        ServerRule.pass(2000);
        assertEquals(View.VISIBLE, opened.get().findViewById(R.id.countdown_contain).getVisibility());
        assertNotEquals(shown, seconds.getText().toString());
    }
}
