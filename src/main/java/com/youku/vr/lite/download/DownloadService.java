/*
 * Runs video downloads in a background service. Callers send intents through launchDownload,
 * launchPause or launchCancel, and onStartCommand dispatches them by action. startDownload first
 * asks AliPlayUrlInteractor for a stream URL, then hands a DownloadRequest to the shared
 * DownloadManager2. Each download gets a DownloadCallback that turns manager events into a
 * notification for that task, status updates on the DownloadVideo and the cached Video, and local
 * broadcasts carrying the video. pendingDownloads maps video ID to callback so a cancel can clear
 * the matching notification, and a receiver registered in onCreate sends a local pause-all
 * broadcast when Wi-Fi leaves the connected state.
 */
package com.youku.vr.lite.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.download.DownloadException;
import com.youku.vr.baseproject.download.DownloadListener;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.download.DownloadRequest;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.storage.Storage;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.AliPlayUrlInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Action strings dispatched by onStartCommand; ACTION_DOWNLOAD_BROAD_CAST is instead the
     * action of the local progress broadcasts sent by broadcastProgress.
     */
    public static final String ACTION_DOWNLOAD = "com.youku.vr.lite.download:action_download";
    public static final String ACTION_PAUSE = "com.youku.vr.lite.download:action_pause";
    public static final String ACTION_CANCEL = "com.youku.vr.lite.download:action_cancel";
    public static final String ACTION_PAUSE_ALL = "com.youku.vr.lite.download:action_pause_all";
    public static final String ACTION_CANCEL_ALL = "com.youku.vr.lite.download:action_cancel_all";
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.youku.vr.lite.download:action_download_broad_cast";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_VID = "extra_vid";

    // Notification ids are the task position shifted by this offset
    private static final int NOTIFY_OFFSET = 1000;

    private DownloadManager2 downloadManager;
    private NotificationManager notificationManager;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Keyed by video ID and holding the first callback registered for that ID, so cancelDownload
     * can find the task position and remove its notification; entries are removed only in
     * cancelDownload.
     */
    private Map<String, DownloadCallback> pendingDownloads = new HashMap<String, DownloadCallback>();

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadManager2.getInstance();
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        // Registered here and unregistered in onDestroy, so Wi-Fi changes are watched for the
        // whole lifetime of the service.
        registerConnectivityReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectivityReceiver();
        // Stopping the service pauses every task held by the shared download manager.
        downloadManager.pauseAll();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped and goes straight to the base return value.
        if (intent != null) {
            String action = intent.getAction();
            // A missing position defaults to 0, which gives notification id 1000.
            int pos = intent.getIntExtra(EXTRA_POSITION, 0);
            DownloadVideo downloadVideo = intent.getParcelableExtra("extra_video_info");
            String vid = intent.getStringExtra(EXTRA_VID);
            // Every action reads the same extras; only ACTION_DOWNLOAD uses the position and
            // video, and the two all-task actions ignore the video ID.
            switch (action) {
                case ACTION_DOWNLOAD:
                    startDownload(pos, downloadVideo, vid);
                    break;
                case ACTION_PAUSE:
                    pauseDownload(vid);
                    break;
                case ACTION_CANCEL:
                    cancelDownload(vid);
                    break;
                case ACTION_PAUSE_ALL:
                    pauseAll();
                    break;
                case ACTION_CANCEL_ALL:
                    cancelAll();
                    break;
                default:
                    break;
            }
        }

        // Restart behavior is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(final int pos, final DownloadVideo video, String vid) {
        // Only a non-null video whose store type is 1 is downloaded; anything else returns with no
        // notification or broadcast.
        if (video == null || video.getStoreType() != 1) {
            return;
        }

        // The URL lookup is asynchronous, so the download is started inside this callback once the
        // play-URL response arrives.
        ResponseCallback callback = new ResponseCallback() {
            // One DownloadCallback is made per startDownload call and shared by the success path,
            // the parse-failure path and onErrorResponse, so every outcome reports to the same
            // notification id, pos + NOTIFY_OFFSET.
            DownloadCallback callback = new DownloadCallback(pos, video, getApplicationContext(), localBroadcastManager);

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject rst = (JSONObject) response;
                    JSONObject result = rst.getJSONObject("result");
                    // Rate 3 is the fallback unless the player preferences hold a preferred rate;
                    // pickStreamUrl then chooses from the result object using that rate and the
                    // key "path".
                    int rate = 3;
                    if (PlayerPrefs.hasPreferredRate(getApplicationContext())) {
                        rate = PlayerPrefs.getAliFormatRate(getApplicationContext());
                    }
                    String url = PlayerPrefs.pickStreamUrl(rate, result, "path");
                    // With no matching URL nothing is sent to the manager and the callback is not
                    // told, so the UI sees no change.
                    if (url != null) {
                        DownloadRequest request = new DownloadRequest.Builder()
                                .setTitle(video.getVideoTitle())
                                .setUri(url)
                                .setFolder(CommonUtils.getDownloadDir(DownloadService.this))
                                .build();
                        // The video ID is the manager's task key, which pause and cancel later
                        // pass back.
                        downloadManager.download(request, video.getVideoID(), callback);
                        // On a repeated start for the same ID the earlier callback stays in the
                        // map, so cancel uses the first task position.
                        if (!pendingDownloads.containsKey(video.getVideoID())) {
                            pendingDownloads.put(video.getVideoID(), callback);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("TAG", "Get download url fail~~~~~");
                    // A missing "result" object, a failed cast or a builder error all surface as a
                    // failed download on this task's notification.
                    callback.onFailed2(new DownloadException(e));
                }
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMsg) {
                // Errors are logged and reported as a failed download.
                Logger.debug("TAG", "onErrorResponse msg: " + errorMsg);
                callback.onFailed2(new DownloadException(new Exception("Get play url fail: " + errorCode + " " + errorMsg)));
            }
        };
        AliPlayUrlInteractor interactor = new AliPlayUrlInteractor(this, callback);
        // Starts the lookup that ends in onResponse or onErrorResponse above.
        interactor.loadPlayUrl(video.getVideoID(), video.getTranscodingType());
    }

    private void pauseDownload(String vid) {
        // Pause goes straight to the manager; the notification changes only when the task's
        // onPaused callback runs.
        downloadManager.pause(vid);
    }

    private void cancelDownload(String vid) {
        downloadManager.cancel(vid);
        // Only downloads that reached the manager and were stored in pendingDownloads have a
        // notification cleared here, e.g. taskId 2 clears id 1002.
        if(pendingDownloads!=null && pendingDownloads.size()>0 && pendingDownloads.containsKey(vid)) {
            int notifyId = pendingDownloads.get(vid).getTaskId() + NOTIFY_OFFSET;
            notificationManager.cancel(notifyId);
            pendingDownloads.remove(vid);
        }
    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    private void cancelAll() {
        downloadManager.cancelAll();
    }

    /**
     * Checks only the Wi-Fi network's state on each connectivity change, and sends a local
     * ACTION_PAUSE_ALL broadcast once whenever that state becomes a non-connected value different
     * from the last one seen.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI);
                    // A device that reports no Wi-Fi info yields a null state, which never
                    // triggers a broadcast.
                    NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
                    if (state != null && NetworkInfo.State.CONNECTED != state) {
                        // Comparing with lastNetworkState stops repeats: DISCONNECTED followed by
                        // DISCONNECTED sends only one broadcast.
                        if (state != lastNetworkState) {
                            lastNetworkState = state;
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PAUSE_ALL);
                            // This goes through LocalBroadcastManager, not onStartCommand, so only
                            // in-app receivers registered for ACTION_PAUSE_ALL act on it.
                            localBroadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                    // Recorded for every state, including CONNECTED, so leaving Wi-Fi again after
                    // reconnecting sends a new broadcast.
                    lastNetworkState = state;
                }
            }
        }
    }

    /**
     * Shared with the receiver; null until the first connectivity broadcast.
     */
    NetworkInfo.State lastNetworkState = null;
    ConnectivityReceiver connectivityReceiver;

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        // Register Connectivity Listener
        IntentFilter intentFilter = new IntentFilter();
        // Same string as ConnectivityManager.CONNECTIVITY_ACTION, which onReceive checks for.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Listener for one download task: each manager event updates a notification builder kept
     * across events, sets a status on the DownloadVideo, mirrors it onto the cached Video when
     * VideoCache has one, and broadcasts with the task position. Statuses set here are 1 on
     * connecting, 3 on progress, 4 on pause, 5 on failure, 6 on completion and 0 on cancel.
     */
    class DownloadCallback implements DownloadListener {

        private int taskId;
        private DownloadVideo video;
        private LocalBroadcastManager broadcastManager;

        private NotificationCompat.Builder notificationBuilder;

        /**
         * Zero until the first onProgress call, then the time of the last posted progress
         * notification.
         */
        private long lastUpdateTime;

        PendingIntent contentIntent;
        Intent launchIntent;

        public DownloadCallback(int taskId, DownloadVideo video, Context context, LocalBroadcastManager broadcastManager) {
            this.taskId = taskId;
            this.video = video;
            this.broadcastManager = broadcastManager;
            this.notificationBuilder = new NotificationCompat.Builder(context);

            // Tapping any download notification opens LocalVideoActivity in a new task with the
            // needStartMainActivity extra set.
            launchIntent = new Intent(context, LocalVideoActivity.class);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("needStartMainActivity", true);
            // Request code 0 with an identical intent means every callback gets the same
            // PendingIntent, refreshed by FLAG_UPDATE_CURRENT.
            contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setSmallIcon(R.drawable.youku_vr_notify);
            // The cast requires the launcher icon to resolve to a BitmapDrawable.
            notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());
            notificationBuilder.setContentIntent(contentIntent);
        }


        @Override
        public void onStart2() {
            Logger.debug(TAG, "onStart()");
            // Only prepares the builder with an indeterminate bar; nothing is shown until a later
            // event calls updateNotification.
            notificationBuilder
                    .setSmallIcon(R.drawable.youku_vr_notify)
                    .setContentTitle(video.getVideoTitle())
                    .setContentText("Init Download")
                    .setProgress(100, 0, true)
                    .setTicker(getApplicationContext().getString(R.string.download_start) + video.getVideoTitle())
                    .setContentIntent(contentIntent);
        }

        @Override
        public void onConnecting2() {
            Logger.debug(TAG, "onConnecting()");
            notificationBuilder.setContentText(getApplicationContext().getString(R.string.download_connecting)).setProgress(100, 0, true);
            updateNotification();

            // Status is set both on the object that is broadcast and on the cached Video, which
            // may be absent.
            video.setStatus(1);
            Video video1 = VideoCache.loadVideo(video.getVideoID());
            if (video1 != null) {
                video1.updateDownLoadStatus(1);
            }
            broadcastProgress(video, 0, taskId, broadcastManager);
        }

        @Override
        public void onConnected2(long taskId, boolean isRangeSupport) {
            Logger.debug(TAG, "onConnected()");
            // Like onStart2, this only changes the builder; the text appears with the next posted
            // update.
            notificationBuilder.setContentText(getApplicationContext().getString(R.string.download_connected)).setProgress(100, 0, true);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // Seeding the time on the first call delays the first progress notification by 500 ms:
            // calls at 0, 300 and 600 ms post only at 600 ms.
            if (lastUpdateTime == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }

            // Status, progress and size text are updated on every call, so the video object stays
            // current even when the throttle skips the notification.
            video.setStatus(3);
            Video video1 = VideoCache.loadVideo(video.getVideoID());
            if (video1 != null) {
                video1.updateDownLoadStatus(3);
            }

            video.setProgress(progress);
            video.setDownloadPerSize(CommonUtils.formatUsedTotalSize(finished, total));

            long curr = System.currentTimeMillis();
            // update the notification and listeners at most every 500 ms
            if (curr - lastUpdateTime > 500) {
                notificationBuilder.setContentText(getApplicationContext().getString(R.string.downloading)).setProgress(100, progress, false);
                updateNotification();

                broadcastProgress(video, 0, taskId, broadcastManager);
                lastUpdateTime = curr;
            }
        }

        @Override
        public void onCompleted2() {
            Logger.debug(TAG, "onCompleted()");
            // Status 6 is set below, so a second completion event for the same video skips
            // analytics, notification, storage and broadcast.
            if (video.getStatus() != 6) {
                AnalyticsReporter.finishDownload(getApplicationContext(), video.getFileSize());
                String msg = getApplicationContext().getString(R.string.download_completed);
                notificationBuilder
                        .setContentText(msg)
                        .setProgress(0, 0, false)
                        .setTicker(video.getVideoTitle() + msg)
                        .setAutoCancel(true)
                ;
                updateNotification();

                video.setStatus(6);
                Video video1 = VideoCache.loadVideo(video.getVideoID());
                if (video1 != null) {
                    video1.updateDownLoadStatus(6);
                }
                video.setProgress(100);

                // Persists the final status under the video ID through the Storage service.
                ServiceLocator.getService(Storage.class).saveWithFlag(getApplicationContext(), video.getVideoID(), video.getStatus());

                // Completion is the only event broadcast with status extra 2.
                broadcastProgress(video, 2, taskId, broadcastManager);
            }
        }

        @Override
        public void onPaused() {
            Logger.debug(TAG, "onDownloadPaused()");
            String msg = getApplicationContext().getString(R.string.download_pause);
            notificationBuilder
                    .setContentText(msg)
                    .setTicker(video.getVideoTitle() + msg)
                    .setContentTitle(video.getVideoTitle())
            ;
            updateNotification();

            video.setStatus(4);
            Video video1 = VideoCache.loadVideo(video.getVideoID());
            if (video1 != null) {
                video1.updateDownLoadStatus(4);
            }

            broadcastProgress(video, 0, taskId, broadcastManager);
        }

        @Override
        public void onCanceled() {
            Logger.debug(TAG, "onDownloadCanceled()");
            String msg = "Download Canceled";
            notificationBuilder
                    .setContentText(msg)
                    .setTicker(video.getVideoTitle() + getApplicationContext().getString(R.string.download_cancel))
            ;
            updateNotification();
            // Posting and then cancelling the same id leaves no notification for the canceled
            // task.
            notificationManager.cancel(taskId + NOTIFY_OFFSET);

            video.setStatus(0);
            Video video1 = VideoCache.loadVideo(video.getVideoID());
            if (video1 != null) {
                video1.updateDownLoadStatus(0);
            }
            video.setProgress(0);
            // Progress and size text are reset so a later restart begins from an empty entry.
            video.setDownloadPerSize("");

            // Cancel and failure both broadcast -1; receivers can tell them apart only by the
            // video's status, 0 or 5.
            broadcastProgress(video, -1, taskId, broadcastManager);
        }

        @Override
        public void onFailed2(DownloadException e) {
            Logger.debug(TAG, "onFailed(): " + e.getMessage());

            AnalyticsReporter.downloadError(getApplicationContext(), e.getMessage());
            String msg = getApplicationContext().getString(R.string.download_fail);
            notificationBuilder
                    .setContentText(msg)
                    .setTicker(video.getVideoTitle() + msg)
                    .setProgress(100, video.getProgress(), false);
            updateNotification();

            video.setStatus(5);
            Video video1 = VideoCache.loadVideo(video.getVideoID());
            if (video1 != null) {
                video1.updateDownLoadStatus(5);
            }

            broadcastProgress(video, -1, taskId, broadcastManager);
        }

        private void updateNotification() {
            // The id is taskId + NOTIFY_OFFSET, so position 3 uses 1003; cancelDownload and
            // onCanceled must use the same sum to remove it.
            notificationManager.notify(taskId + NOTIFY_OFFSET, notificationBuilder.build());
        }

        public int getTaskId() {
            return this.taskId;
        }
    }

    /**
     * Sends the DownloadVideo with the task position and a status code under "extra_view_type": 0
     * for connecting, progress and pause, 2 for completion, -1 for cancel and failure.
     */
    private void broadcastProgress(DownloadVideo downloadVideo, int status, int pos, LocalBroadcastManager manager) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_DOWNLOAD_BROAD_CAST);
        broadcastIntent.putExtra(EXTRA_POSITION, pos);
        broadcastIntent.putExtra("extra_video_info", downloadVideo);
        broadcastIntent.putExtra("extra_view_type", status);
        manager.sendBroadcast(broadcastIntent);
    }

    /**
     * Starts the service with ACTION_DOWNLOAD; the position becomes the base of the notification
     * id, and the video must have store type 1 or startDownload ignores it. Also records a
     * "Continue" analytics event.
     */
    public static void launchDownload(Context context, int pos, String vid, DownloadVideo video, int status) {
        final Intent playIntent = new Intent(context, DownloadService.class);
        playIntent.setAction(DownloadService.ACTION_DOWNLOAD);
        playIntent.putExtra(DownloadService.EXTRA_POSITION, pos);
        playIntent.putExtra(DownloadService.EXTRA_VID, vid);
        playIntent.putExtra("extra_video_info", video);
        playIntent.putExtra("extra_view_type", status);
        context.startService(playIntent);
        AnalyticsReporter.manageDownloaded(context, "Continue");

    }

    /**
     * Sends ACTION_PAUSE for one video ID and records a "Pause" analytics event.
     */
    public static void launchPause(Context context, String vid) {
        final Intent pauseIntent = new Intent(context, DownloadService.class);
        pauseIntent.setAction(DownloadService.ACTION_PAUSE);
        pauseIntent.putExtra(DownloadService.EXTRA_VID, vid);
        context.startService(pauseIntent);
        AnalyticsReporter.manageDownloaded(context, "Pause");
    }

    /**
     * Sends ACTION_CANCEL for one video ID; cancelDownload also removes its notification when a
     * callback is stored.
     */
    public static void launchCancel(Context context, String vid) {
        final Intent playIntent = new Intent(context, DownloadService.class);
        playIntent.setAction(DownloadService.ACTION_CANCEL);
        playIntent.putExtra(DownloadService.EXTRA_VID, vid);
        context.startService(playIntent);
    }

}
