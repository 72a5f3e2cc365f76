/*
 * Lazily builds one shared ShareProvider and returns it as a Downloader. The synchronized
 * getInstance ensures concurrent first calls create only one instance.
 */
package com.youku.vr.lite.share2;

import com.youku.vr.baseproject.service.download.Downloader;

public abstract class AbstractShareProvider implements Downloader {
    private static ShareProvider instance;

    public static synchronized Downloader getInstance() {

        if (instance == null) {
            AbstractShareProvider.instance = new ShareProvider();
        }
        return AbstractShareProvider.instance;
    }
}
