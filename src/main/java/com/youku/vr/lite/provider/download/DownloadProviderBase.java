/*
 * Holds one lazily created DownloadProviderImpl, handed out as the Storage service through a
 * synchronized getInstance.
 */
package com.youku.vr.lite.provider.download;

import com.youku.vr.baseproject.service.storage.Storage;

public abstract class DownloadProviderBase implements Storage {
    private static DownloadProviderImpl instance;

    public synchronized static Storage getInstance(){
        if(instance == null){
            instance = new DownloadProviderImpl();
        }
        return instance;
    }
}
