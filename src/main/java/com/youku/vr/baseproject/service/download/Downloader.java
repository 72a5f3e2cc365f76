/*
 * Declares control of offline downloads. cancel identifies a task by URL alone, while start,
 * pause, resume and stop identify it by category, quality, episode id and show id and report back
 * through a DownloadListener.
 */
package com.youku.vr.baseproject.service.download;

import android.content.Context;

/**
 * 离线缓存
 */
public interface Downloader {

    void cancel(Context context, String url);

    void start(Context context, String category, String quality, String episodeId, String showId, DownloadListener listener);

    void pause(Context context, String category, String quality, String episodeId, String showId, DownloadListener listener);

    void resume(Context context, String category, String quality, String episodeId, String showId, DownloadListener listener);

    /**
     * 停止/删除
     */
    void stop(Context context, String category, String quality, String episodeId, String showId, DownloadListener listener);

    /**
     * T is the result type passed to onComplete and K the one passed to onFailed; both callbacks
     * also receive the retry count.
     */
    interface DownloadListener<T, K> {

        /**
         * 任务执行成功
         *
         * @param retryCount 重试次数
         * @param url        本次任务结果
         */
        void onComplete(int retryCount, T url);

        /**
         * 任务执行失败
         *
         * @param retryCount 重试次数
         * @param url        本次任务结果
         */
        void onFailed(int retryCount, K url);
    }
}
