/*
 * Holds one lazily created FavoriteProviderImpl, handed out as the RequestClient service through a
 * synchronized getInstance.
 */
package com.youku.vr.lite.provider.favorite;

import com.youku.vr.baseproject.service.request.RequestClient;

public abstract class FavoriteProviderBase implements RequestClient {
    private static FavoriteProviderImpl instance;

    public FavoriteProviderBase(){

    }

    public synchronized static RequestClient getInstance(){
        if(instance == null){
            instance = new FavoriteProviderImpl();
        }
        return instance;
    }
}
