package com.youku.vr.lite.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.LiveVideoActivity;

/**
 * Live start reminder. LiveVideoActivity sets an alarm for 15 minutes before a subscribed live
 * starts; it arrives here with the live's "title" and "zid" and is shown as a notification that
 * opens the live player.
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.youku.vr.notify".equals(intent.getAction())) {
            return;
        }
        String title = intent.getStringExtra("title");
        String zid = intent.getStringExtra("zid");
        // The same extras PlaybackProvider.reportShare starts the live player with.
        Intent playIntent = new Intent(context, LiveVideoActivity.class);
        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        playIntent.putExtra("isLive", true);
        playIntent.putExtra("zid", zid);
        playIntent.putExtra("title", title);
        // The alarm's request code, the live id, keeps each live's notification apart.
        int id = Integer.parseInt(zid);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.youku_vr_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
