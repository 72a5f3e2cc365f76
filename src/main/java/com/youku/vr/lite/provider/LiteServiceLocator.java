/*
 * Resolves each requested service interface to a provider singleton, keyed by the interface's
 * class name and filled in lazily. resolveService looks the name up in a static map and, on a
 * miss, runs registerService to pick a provider before reading the map again. The map is static,
 * so every locator object shares the same bindings.
 */
package com.youku.vr.lite.provider;

import android.support.annotation.NonNull;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.storage.Storage;
import com.youku.vr.baseproject.service.notification.Notifier;
import com.youku.vr.lite.playback.AbstractPlaybackProvider;
import com.youku.vr.lite.share2.AbstractShareProvider;
import com.youku.vr.lite.navigation.NavigatorProvider;
import com.youku.vr.lite.provider.download.DownloadProviderBase;
import com.youku.vr.lite.provider.favorite.FavoriteProviderBase;
import com.youku.vr.lite.provider.account.AccountProviderBase;
import com.youku.vr.lite.search.AbstractSearchProvider;

import java.util.HashMap;

public class LiteServiceLocator extends ServiceLocator {
    /**
     * Shared by all locator objects; maps a class name to the provider object returned for it.
     */
    private static HashMap<String, Object> instances = new HashMap<>();

    public LiteServiceLocator() {

    }

    /**
     * Lazily creates the locator in the inherited instance field; synchronized so concurrent first
     * calls build only one.
     */
    public synchronized static ServiceLocator getInstance(){
        if(instance == null){
            instance = new LiteServiceLocator();
        }
        return instance;
    }

    @Override
    @NonNull
    protected <T> T resolveService(Class<T> klass) {
        String key = klass.getName();
        // A name that matches none of the seven branches never gets an entry, so it re-runs
        // registerService on every request and the result is null.
        if(!instances.containsKey(key)){
            registerService(key);
        }
        // The cast is unchecked at runtime because of erasure, so a wrong type would only fail at
        // the caller's assignment.
        return (T) instances.get(key);
    }

    // Binds a service interface, by class name, to its implementation on first request
    private void registerService(String key) {
        // Each branch stores whatever getInstance returns, so repeated requests for a key hand
        // back the same object.
        if(Share.class.getName().equals(key)){
            instances.put(key, AbstractPlaybackProvider.getInstance());
        }else if(Downloader.class.getName().equals(key)){
            instances.put(key, AbstractShareProvider.getInstance());
        }else if(Upgrader.class.getName().equals(key)){
            instances.put(key, NavigatorProvider.getInstance());
        }else if(RequestClient.class.getName().equals(key)){
            instances.put(key, FavoriteProviderBase.getInstance());
        }else if(Account.class.getName().equals(key)){
            instances.put(key, AccountProviderBase.getInstance());
        }else if(Storage.class.getName().equals(key)){
            instances.put(key, DownloadProviderBase.getInstance());
        }else if(Notifier.class.getName().equals(key)){
            instances.put(key, AbstractSearchProvider.getInstance());
        }
    }
}
