// Stand-in for the Google VR SDK's CardboardViewApi: no stereo rendering or tracking; it keeps the settings and gives the renderer its surface and shutdown callbacks.
package com.google.vr.sdk.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class CardboardViewApi {
    private final Context context;
    private final GLSurfaceView glSurfaceView;
    private GvrView.Renderer renderer;
    private GvrView.StereoRenderer stereoRenderer;
    private boolean resumed;
    private boolean surfacePending;
    private boolean surfaceCreated;

    private boolean vrMode = true;
    private boolean scanlineRacing;
    private boolean alignmentMarker = true;
    private boolean settingsButton = true;
    private boolean eds;
    private boolean distortionCorrection = true;
    private boolean lowLatency;
    private boolean convertTapIntoTrigger = true;
    private float neckModelFactor = 1f;
    private GvrViewerParams viewerParams = new GvrViewerParams();
    private Runnable backButtonListener;
    private Runnable triggerListener;

    CardboardViewApi(Context context) {
        this.context = context;
        this.glSurfaceView = new GLSurfaceView(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (surfaceCreated && w > 0 && h > 0) {
                    reportSurfaceSize(w, h);
                }
            }
        };
    }

    public void setRenderer(GvrView.Renderer renderer) {
        this.renderer = renderer;
        this.stereoRenderer = null;
        createSurfaceWhenReady();
    }

    public void setRenderer(GvrView.StereoRenderer renderer) {
        this.stereoRenderer = renderer;
        this.renderer = null;
        createSurfaceWhenReady();
    }

    /** The surface is handed to the renderer once it is set and the view runs, as a GL thread would. */
    private void createSurfaceWhenReady() {
        if (!resumed || surfacePending || surfaceCreated || (renderer == null && stereoRenderer == null)) {
            return;
        }
        surfacePending = true;
        // In this stub the surface callbacks run on the main thread by way of post, and
        // onSurfaceCreated gets a null EGLConfig. In the SDK these callbacks run on a GL rendering
        // thread.
        glSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (!surfacePending) {
                    return;
                }
                surfacePending = false;
                surfaceCreated = true;
                // Only the surface callbacks reach a stereo renderer here. No frames are drawn, so
                // onNewFrame, onDrawEye and onFinishFrame are never called, unlike the SDK, which
                // calls them for every frame.
                if (stereoRenderer != null) {
                    stereoRenderer.onSurfaceCreated(null);
                } else if (renderer != null) {
                    renderer.onSurfaceCreated(null);
                }
                if (glSurfaceView.getWidth() > 0 && glSurfaceView.getHeight() > 0) {
                    reportSurfaceSize(glSurfaceView.getWidth(), glSurfaceView.getHeight());
                }
            }
        });
    }

    private void reportSurfaceSize(int width, int height) {
        if (stereoRenderer != null) {
            stereoRenderer.onSurfaceChanged(width, height);
        } else if (renderer != null) {
            renderer.onSurfaceChanged(width, height);
        }
    }

    public void onResume() {
        resumed = true;
        createSurfaceWhenReady();
    }

    public void onPause() {
        resumed = false;
    }

    public void shutdown() {
        surfacePending = false;
        if (surfaceCreated) {
            surfaceCreated = false;
            if (stereoRenderer != null) {
                stereoRenderer.onRendererShutdown();
            } else if (renderer != null) {
                renderer.onRendererShutdown();
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (convertTapIntoTrigger && event.getActionMasked() == MotionEvent.ACTION_UP) {
            runOnCardboardTriggerListener();
            return true;
        }
        return false;
    }

    public void runOnCardboardTriggerListener() {
        if (triggerListener != null) {
            triggerListener.run();
        }
    }

    public void setOnCardboardTriggerListener(Runnable listener) {
        this.triggerListener = listener;
    }

    /** No viewer UI is drawn, so there is no back button to press. */
    public void setOnCardboardBackListener(Runnable listener) {
    }

    public void setOnCardboardBackButtonListener(Runnable listener) {
        this.backButtonListener = listener;
    }

    public boolean getCardboardBackButtonEnabled() {
        return backButtonListener != null;
    }

    /** No transition view is shown. */
    public void setTransitionViewEnabled(boolean enabled) {
    }

    public void setOnTransitionViewDoneListener(Runnable listener) {
    }

    public View getRootView() {
        return glSurfaceView;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void setVRModeEnabled(boolean enabled) {
        vrMode = enabled;
    }

    public boolean getVRMode() {
        return vrMode;
    }

    public void setScanlineRacingEnabled(boolean enabled) {
        scanlineRacing = enabled;
    }

    public boolean getScanlineRacingEnabled() {
        return scanlineRacing;
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
        alignmentMarker = enabled;
    }

    public boolean getAlignmentMarkerEnabled() {
        return alignmentMarker;
    }

    public void setSettingsButtonEnabled(boolean enabled) {
        settingsButton = enabled;
    }

    public boolean getSettingsButtonEnabled() {
        return settingsButton;
    }

    public void setElectronicDisplayStabilizationEnabled(boolean enabled) {
        eds = enabled;
    }

    public boolean getElectronicDisplayStabilizationEnabled() {
        return eds;
    }

    /** No head tracking runs, so the neck model has nothing to act on. */
    public void setNeckModelEnabled(boolean enabled) {
    }

    public float getNeckModelFactor() {
        return neckModelFactor;
    }

    public void setNeckModelFactor(float factor) {
        neckModelFactor = factor;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        distortionCorrection = enabled;
    }

    public boolean getDistortionCorrectionEnabled() {
        return distortionCorrection;
    }

    /** No distortion pass is drawn. */
    public void setDistortionCorrectionScale(float scale) {
    }

    public void setLowLatencyModeEnabled(boolean enabled) {
        lowLatency = enabled;
    }

    public boolean getLowLatencyModeEnabled() {
        return lowLatency;
    }

    public void updateGvrViewerParams(GvrViewerParams params) {
        if (params != null) {
            viewerParams = params;
        }
    }

    public GvrViewerParams getGvrViewerParams() {
        return viewerParams;
    }

    public ScreenParams getScreenParams() {
        return new ScreenParams(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
    }

    public HeadMountedDisplay getHeadMountedDisplay() {
        return new HeadMountedDisplay(getScreenParams(), viewerParams);
    }

    public float getInterpupillaryDistance() {
        return viewerParams.getInterLensDistance();
    }

    public void setConvertTapIntoTrigger(boolean enabled) {
        convertTapIntoTrigger = enabled;
    }

    public boolean getConvertTapIntoTrigger() {
        return convertTapIntoTrigger;
    }

    /** The magnet button is not read. */
    public boolean handlesMagnetInput() {
        return false;
    }
}
