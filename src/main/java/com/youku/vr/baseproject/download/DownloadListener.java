package com.youku.vr.baseproject.download;

/**
 * Hears one download's life, on the main thread: start, connecting, connected, progress and one
 * of completed, paused, canceled or failed.
 */
public interface DownloadListener {
    void onStart2();

    void onConnecting2();

    void onConnected2(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted2();

    void onPaused();

    void onCanceled();

    void onFailed2(DownloadException e);
}
