/*
 * Lazily builds one shared PlaybackProvider and returns it as a Share. The method is synchronized,
 * so concurrent first calls still create only one instance.
 */
package com.youku.vr.lite.playback;

import com.youku.vr.baseproject.service.share.Share;

public abstract class AbstractPlaybackProvider implements Share {

    private static PlaybackProvider instance;

    public synchronized static Share getInstance() {

        if (instance == null) {
            AbstractPlaybackProvider.instance = new PlaybackProvider();
        }

        return AbstractPlaybackProvider.instance;
    }
}
