/*
 * FrameLayout that wraps a CardboardViewApi picked by ImplementationSelector and puts the API's
 * root view at index 0. Nearly every public method forwards straight to that API. initialize sets
 * the GL surface to ES 2 with the context kept across pauses, and on API levels below 19 it turns
 * some system UI visibility changes into trigger events. Outside edit mode cardboardViewApi is set
 * once in the constructor and never replaced. GvrActivity drives the rendering lifecycle and the
 * package-private tap and magnet methods.
 */
package com.youku.vr;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.vr.sdk.base.CardboardViewApi;
import com.google.vr.sdk.base.GvrViewerParams;
import com.google.vr.sdk.base.HeadMountedDisplay;
import com.google.vr.sdk.base.ImplementationSelector;
import com.google.vr.sdk.base.ScreenParams;

public class GvrView extends FrameLayout {
    private CardboardViewApi cardboardViewApi;

    public GvrView(Context context) {
        super(context);
        initialize(context);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * A null renderer is rejected here before it reaches the API.
     */
    public void setRenderer(com.google.vr.sdk.base.GvrView.Renderer renderer) {
        if (renderer == null) {
            throw new IllegalArgumentException("Renderer must not be null");
        }
        cardboardViewApi.setRenderer(renderer);
    }

    public void setRenderer(com.google.vr.sdk.base.GvrView.StereoRenderer stereoRenderer) {
        if (stereoRenderer == null) {
            throw new IllegalArgumentException("StereoRenderer must not be null");
        }
        cardboardViewApi.setRenderer(stereoRenderer);
    }

    public void setVRModeEnabled(boolean enable) {
        cardboardViewApi.setVRModeEnabled(enable);
    }

    public boolean getVRMode() {
        return cardboardViewApi.getVRMode();
    }

    public void setScanlineRacingEnabled(boolean enable) {
        cardboardViewApi.setScanlineRacingEnabled(enable);
    }

    public boolean getScanlineRacingEnabled() {
        return cardboardViewApi.getScanlineRacingEnabled();
    }

    public void setAlignmentMarkerEnabled(boolean enable) {
        cardboardViewApi.setAlignmentMarkerEnabled(enable);
    }

    public boolean getAlignmentMarkerEnabled() {
        return cardboardViewApi.getAlignmentMarkerEnabled();
    }

    public void setSettingsButtonEnabled(boolean enable) {
        cardboardViewApi.setSettingsButtonEnabled(enable);
    }

    public boolean getSettingsButtonEnabled() {
        return cardboardViewApi.getSettingsButtonEnabled();
    }

    public void setOnCardboardBackButtonListener(Runnable runnable) {
        cardboardViewApi.setOnCardboardBackButtonListener(runnable);
    }

    public boolean getCardboardBackButtonEnabled() {
        return cardboardViewApi.getCardboardBackButtonEnabled();
    }

    public void setTransitionViewEnabled(boolean enable) {
        cardboardViewApi.setTransitionViewEnabled(enable);
    }

    public void setOnTransitionViewDoneListener(Runnable done) {
        cardboardViewApi.setOnTransitionViewDoneListener(done);
    }

    public HeadMountedDisplay getHeadMountedDisplay() {
        return cardboardViewApi.getHeadMountedDisplay();
    }

    public void setElectronicDisplayStabilizationEnabled(boolean enable) {
        cardboardViewApi.setElectronicDisplayStabilizationEnabled(enable);
    }

    public boolean getElectronicDisplayStabilizationEnabled() {
        return cardboardViewApi.getElectronicDisplayStabilizationEnabled();
    }

    public void setNeckModelEnabled(boolean enable) {
        cardboardViewApi.setNeckModelEnabled(enable);
    }

    public float getNeckModelFactor() {
        return cardboardViewApi.getNeckModelFactor();
    }

    public void setNeckModelFactor(float value) {
        cardboardViewApi.setNeckModelFactor(value);
    }

    /**
     * Forwards to updateGvrViewerParams; GvrActivity calls it with parameters from NFC or from the
     * viewer-inserted callback.
     */
    public void setViewerParams(GvrViewerParams gvrViewerParams) {
        cardboardViewApi.updateGvrViewerParams(gvrViewerParams);
    }

    public GvrViewerParams getGvrViewerParams() {
        return cardboardViewApi.getGvrViewerParams();
    }

    public ScreenParams getScreenParams() {
        return cardboardViewApi.getScreenParams();
    }

    public float getInterpupillaryDistance() {
        return cardboardViewApi.getInterpupillaryDistance();
    }

    public void setDistortionCorrectionEnabled(boolean enable) {
        cardboardViewApi.setDistortionCorrectionEnabled(enable);
    }

    public boolean getDistortionCorrectionEnabled() {
        return cardboardViewApi.getDistortionCorrectionEnabled();
    }

    public void setLowLatencyModeEnabled(boolean enable) {
        cardboardViewApi.setLowLatencyModeEnabled(enable);
    }

    public boolean getLowLatencyModeEnabled() {
        return cardboardViewApi.getLowLatencyModeEnabled();
    }

    public void setDistortionCorrectionScale(float scale) {
        cardboardViewApi.setDistortionCorrectionScale(scale);
    }

    /**
     * Maps to the API's onResume; GvrActivity calls it from its own onResume, and pauseRendering
     * from onPause.
     */
    public void resumeRendering() {
        cardboardViewApi.onResume();
    }

    public void pauseRendering() {
        cardboardViewApi.onPause();
    }

    /**
     * Called by GvrActivity.onDestroy after the trigger listener is removed.
     */
    public void shutdown() {
        cardboardViewApi.shutdown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The API sees each touch first; only touches it does not consume reach the FrameLayout.
        if (cardboardViewApi.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnCardboardBackListener(Runnable listener) {
        cardboardViewApi.setOnCardboardBackListener(listener);
    }

    public void setOnCardboardTriggerListener(Runnable listener) {
        cardboardViewApi.setOnCardboardTriggerListener(listener);
    }

    /**
     * Overrides the version 2 set in initialize; GLSurfaceView accepts this only before a renderer
     * is set.
     */
    public void setEGLContextClientVersion(int version) {
        cardboardViewApi.getGLSurfaceView().setEGLContextClientVersion(version);
    }

    /**
     * Package-private so that GvrActivity can forward its stored flag.
     */
    void setConvertTapIntoTrigger(boolean enabled) {
        cardboardViewApi.setConvertTapIntoTrigger(enabled);
    }

    boolean getConvertTapIntoTrigger() {
        return cardboardViewApi.getConvertTapIntoTrigger();
    }

    /**
     * GvrActivity disables its magnet sensor when this returns true.
     */
    boolean handlesMagnetInput() {
        return cardboardViewApi.handlesMagnetInput();
    }

    private void initialize(Context context) {
        // In the layout editor no API is created and cardboardViewApi stays null, so the
        // forwarding methods need a running instance.
        if (!isInEditMode()) {
            this.cardboardViewApi = ImplementationSelector.createCardboardViewApi(context);
            // Index 0 keeps the API's views beneath children that are added later.
            addView(this.cardboardViewApi.getRootView(), 0);
            if (Build.VERSION.SDK_INT < 19) {
                setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Fires only while tap-to-trigger is on and bit 2 of visibility is clear;
                        // for example, visibility 0 fires and visibility 2 does not.
                        if (GvrView.this.getConvertTapIntoTrigger() && (visibility & 2) == 0) {
                            GvrView.this.cardboardViewApi.runOnCardboardTriggerListener();
                        }
                    }
                });
            }
            GLSurfaceView glSurfaceView = this.cardboardViewApi.getGLSurfaceView();
            glSurfaceView.setEGLContextClientVersion(2);
            // Keeps GL resources alive across pauses, so a renderer need not rebuild them after
            // resumeRendering.
            glSurfaceView.setPreserveEGLContextOnPause(true);
        }
    }
}
