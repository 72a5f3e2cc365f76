/*
 * Lazily creates one NavigatorImpl and hands it out as the Upgrader; the lock stops concurrent
 * first calls from building two.
 */
package com.youku.vr.lite.navigation;

import com.youku.vr.baseproject.navigation.Upgrader;

public abstract class NavigatorProvider implements Upgrader {

    private static NavigatorImpl instance;

    public synchronized static Upgrader getInstance() {
        if (instance == null) {
            instance = new NavigatorImpl();
        }
        return instance;
    }
}
