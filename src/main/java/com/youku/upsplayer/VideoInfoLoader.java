/*
 * Contract for loading video info: it takes a VideoInfo and the VideoInfoCallback an
 * implementation works with.
 */
package com.youku.upsplayer;

import com.youku.upsplayer.callback.VideoInfoCallback;
import com.youku.upsplayer.module.VideoInfo;

public interface VideoInfoLoader {
    void loadVideoInfo(VideoInfo videoInfo, VideoInfoCallback callback);
}
