package com.youku.upsplayer.callback;

import com.youku.upsplayer.module.VideoInfo;

/**
 * Receives a play-info reply on the main thread; videoInfo is null when none came.
 */
public interface VideoInfoCallback {
    void a(VideoInfo videoInfo, com.youku.upsplayer.a.a_2 result);
}
