/*
 * Implements the Storage service by starting, pausing and flagging video downloads. save builds a
 * DownloadVideo from DownloadManager2's stored info, and checkAndStartDownload runs a fixed chain
 * of checks before startDownload marks the video and launches DownloadService. saveWithFlag writes
 * a status to both the in-memory VideoCache and the database.
 */
package com.youku.vr.lite.provider.download;

import android.content.Context;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.lite.R;
import com.youku.vr.lite.download.DownloadService;
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.VideoCache;

public class DownloadProviderImpl extends DownloadProviderBase {

    @Override
    public void save(Context context, String videoId) {
        DownloadVideo video = new DownloadVideo();
        video.updateFrom(DownloadManager2.getInstance().getVideoInfo(videoId));
        // Status 6: download already finished
        if (video != null && video.getStatus() != 6) {
            // Type and index are passed as 0 on this path.
            checkAndStartDownload(context, 0, video, 0);
        }
    }

    public void stopDownload(Context context, String id) {
        DownloadService.launchPause(context, id);
    }

    @Override
    public void saveWithFlag(Context context, String id, int flag) {
        Video video = VideoCache.getCachedVideo(id);
        if(video != null){
            // The cache is updated only when the video is cached, but the database update below
            // runs either way.
            video.setStatus(flag);
            VideoCache.cacheVideo(video);
        }
        DbService.getInstance(context).updateDownloadStatus(id, flag);
    }

    /**
     * Checks run in order, and only the first failing one shows its toast: no network, then no
     * external storage, then free space below the file size, then no Wi-Fi. For example, with no
     * network only net_error appears, and storage is never checked.
     */
    private void checkAndStartDownload(Context context, int type, DownloadVideo video, int index) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            ToastHelper.show(context, context.getString(R.string.net_error), Toast
                    .LENGTH_LONG);
        } else {
            boolean canDownload = (CommonUtils.isWifiConnected(context)) ? true : false;
            if (!CommonUtils.isExternalStorageMounted(context)) {
                ToastHelper.show(context, context.getString(R.string.no_sd_card), Toast
                        .LENGTH_LONG);
            } else if (CommonUtils.getAvailableStorageSize() < Long.valueOf(video.getFileSize
                    ())) {
                ToastHelper.show(context, context.getString(R.string.download_is_full), Toast
                        .LENGTH_LONG);
            } else if(canDownload){
                startDownload(context, type, video, index);
            } else {
                ToastHelper.show(context, context.getString(R.string.detail_activity_video_no_wifi),
                        Toast.LENGTH_LONG);
                stopDownload(context, video.getVideoID());
            }

        }
    }

    public void startDownload(Context context, int type, DownloadVideo video, int index) {
        // Status 3: downloading
        video.status = 3;
        // The new status is persisted in DownloadManager2 before the service is launched.
        DownloadManager2.getInstance().updateStatus(video.getVideoID(), video.getStatus());
        DownloadService.launchDownload(context, type, video.getVideoID(), video, index);
    }
}
