/*
 * Lifecycle hooks for a service: prepare, resume, pause, stop and release.
 */
package com.youku.vr.lite.service;

public interface ServiceCallback {

    void onPrepare();

    void onResume2();

    void onPause2();

    void onStop();

    void onRelease();
}
