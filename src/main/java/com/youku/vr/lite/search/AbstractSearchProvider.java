/*
 * Lazily builds one shared SearchProvider and returns it as a Notifier. Synchronization on
 * getInstance keeps concurrent first callers from creating two instances.
 */
package com.youku.vr.lite.search;

import com.youku.vr.baseproject.service.notification.Notifier;

public abstract class AbstractSearchProvider implements Notifier {

    private static SearchProvider instance;

    public synchronized static Notifier getInstance() {

        if (instance == null) {
            AbstractSearchProvider.instance = new SearchProvider();
        }
        return AbstractSearchProvider.instance;
    }
}
