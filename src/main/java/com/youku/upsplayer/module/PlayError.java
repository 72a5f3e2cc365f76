package com.youku.upsplayer.module;

/**
 * Why the play-info reply carries no stream.
 */
public class PlayError {
    public int code;
    public String note;
}
