package com.youku.vr.baseproject.download;

/**
 * How many downloads run at once, and how many threads each one uses.
 */
public class DownloadConfig {
    private int maxTaskCount;
    private int threadCount;

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public void setMaxTaskCount(int maxTaskCount) {
        this.maxTaskCount = maxTaskCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }
}
