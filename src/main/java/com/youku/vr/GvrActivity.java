/*
 * Activity base that binds one GvrView to the activity's lifecycle, sensors and keys. A GvrView
 * arrives through setGvrView, applyGvrView or setContentView; applyGvrView switches platform VR
 * mode, hooks the trigger callback, applies viewer parameters read from an NFC tag and forwards
 * the tap-to-trigger flag. onResume, onPause and onDestroy then resume, pause and shut down the
 * view alongside the SensorConnection and the screen-on helper. The key handler and the sensor
 * connection together decide isEnabled and whether volume keys are consumed.
 */
package com.youku.vr;

import android.nfc.NdefMessage;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.vr.cardboard.AndroidNCompat;
import com.google.vr.cardboard.FullscreenMode;
import com.google.vr.sdk.base.GvrViewerParams;
import com.google.vr.sdk.base.sensors.SensorConnection;
import com.google.vrtoolkit.cardboard.ScreenOnFlagHelper;

public class GvrActivity extends AppCompatActivity implements VolumeKeyController.KeyStateSource, SensorConnection.SensorListener {
    private FullscreenMode fullscreenMode;
    private GvrView gvrView;
    private final SensorConnection sensorConnection = new SensorConnection(this);
    /**
     * Receives this activity as its KeyStateSource, so it can query isEnabled.
     */
    private final VolumeKeyController keyHandler = new VolumeKeyController(this);
    private final ScreenOnFlagHelper screenOnHelper = new ScreenOnFlagHelper(this);
    /**
     * True only if the platform accepted VR mode and a view is attached.
     */
    private boolean vrModeActive;
    /**
     * Kept here so a view attached later still receives the current setting.
     */
    private boolean convertTapToTrigger = true;

    public void setGvrView(GvrView gvrView) {
        applyGvrView(gvrView, false);
    }

    /**
     * Does nothing if the same view is passed again; passing null detaches the old view and turns
     * platform VR mode off.
     */
    public void applyGvrView(GvrView gvrView, boolean useCardboardUi) {
        if (this.gvrView != gvrView) {
            if (this.gvrView != null) {
                // Unhooks the old view so its trigger no longer reaches this activity.
                this.gvrView.setOnCardboardTriggerListener(null);
            }
            this.gvrView = gvrView;
            boolean enabled = gvrView != null;
            // The platform call runs even when disabling, and its result counts only while a view
            // is present.
            this.vrModeActive = AndroidNCompat.setVrModeEnabled(this, enabled, useCardboardUi ? 1 : 0) && enabled;
            if (gvrView != null) {
                gvrView.setOnCardboardTriggerListener(
                    new Runnable() {
                        @Override
                        public void run() {
                           onCardboardTrigger();
                        }
                    });
                // Parameters from an NFC tag that is already present are applied at attach time,
                // because onInsertedIntoGvrViewer may not fire again for the new view.
                NdefMessage contents = sensorConnection.getNfcSensor().getTagContents();
                if (contents != null) {
                    applyViewerParams(GvrViewerParams.createFromNfcContents(contents));
                }
                // Turns the magnet sensor off when the view reads magnet input itself.
                if (gvrView.handlesMagnetInput()) {
                    sensorConnection.disableMagnetSensor();
                }
                gvrView.setConvertTapIntoTrigger(convertTapToTrigger);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Also true without VR mode when the key handler allows volume keys for the NFC sensor's
        // state.
        return vrModeActive || keyHandler.isVolumeKeyEnabled(sensorConnection.getNfcSensor());
    }

    @Override
    public void onCardboardTrigger() {
    }

    @Override
    public void onInsertedIntoGvrViewer(GvrViewerParams viewerParams) {
        applyViewerParams(viewerParams);
    }

    @Override
    public void onRemovedFromGvrViewer() {
    }

    /**
     * Ignored while no view is attached.
     */
    protected void applyViewerParams(GvrViewerParams viewerParams) {
        if (gvrView != null) {
            gvrView.setViewerParams(viewerParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fullscreenMode = new FullscreenMode(getWindow());
        sensorConnection.onCreate(this);
        keyHandler.enableCardboardMode();
    }

    @Deprecated
    public synchronized void setConvertTapToTrigger(boolean convertTapToTrigger) {
        this.convertTapToTrigger = convertTapToTrigger;
        if (gvrView != null) {
            gvrView.setConvertTapIntoTrigger(convertTapToTrigger);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gvrView != null) {
            gvrView.resumeRendering();
        }
        sensorConnection.onResume(this);
        screenOnHelper.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gvrView != null) {
            gvrView.pauseRendering();
        }
        sensorConnection.onPause(this);
        screenOnHelper.stop();
    }

    @Override
    protected void onDestroy() {
        // Sensors are released before the view is unhooked and shut down, and super runs last.
        sensorConnection.onDestroy(this);
        if (gvrView != null) {
            gvrView.setOnCardboardTriggerListener(null);
            gvrView.shutdown();
            gvrView = null;
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(View view) {
        // A GvrView given here is attached through setGvrView, so without the Cardboard UI; any
        // other view leaves the current gvrView as it is.
        if (view instanceof GvrView) {
            setGvrView((GvrView) view);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view instanceof GvrView) {
            setGvrView((GvrView) view);
        }
        super.setContentView(view, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed whenever isVolumeKey says so, and never reach the default
        // handling.
        return keyHandler.isVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyHandler.isVolumeKey(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setScreenAlwaysOn(boolean screenAlwaysOn) {
        screenOnHelper.setScreenAlwaysOn(screenAlwaysOn);
    }

    /**
     * Toggles only the window's FLAG_FULLSCREEN.
     */
    public void setFullscreenEnabled(boolean enabled) {
        if (enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
