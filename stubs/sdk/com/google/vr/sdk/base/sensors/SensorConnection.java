// Stand-in for the Google VR SDK's SensorConnection: no NFC or magnet sensor is present, so the listener is never called.
package com.google.vr.sdk.base.sensors;

import android.app.Activity;

import com.google.vr.sdk.base.GvrViewerParams;

public class SensorConnection {

    public interface SensorListener {
        void onInsertedIntoGvrViewer(GvrViewerParams viewerParams);

        void onRemovedFromGvrViewer();

        void onCardboardTrigger();
    }

    private final NfcSensor nfcSensor = new NfcSensor();

    public SensorConnection(SensorListener listener) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public NfcSensor getNfcSensor() {
        return nfcSensor;
    }

    public void disableMagnetSensor() {
    }
}
