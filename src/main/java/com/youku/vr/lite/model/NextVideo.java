/*
 * Pairs an entry video id with the Video to play next and a step count.
 */
package com.youku.vr.lite.model;

public class NextVideo {

    /**
     * 视频id
     */
    public String entryVideoID;

    /**
     * 下一个视频
     */
    public Video video;

    public int steps;
}
