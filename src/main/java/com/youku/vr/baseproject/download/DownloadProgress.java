package com.youku.vr.baseproject.download;

/**
 * Bytes saved so far of a download, out of its size.
 */
public class DownloadProgress {
    private final long usedSize;
    private final long totalSize;

    public DownloadProgress(long usedSize, long totalSize) {
        this.usedSize = usedSize;
        this.totalSize = totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return totalSize > 0 ? (int) (usedSize * 100 / totalSize) : 0;
    }
}
