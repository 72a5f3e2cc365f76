/*
 * Feeds touch drags into a panoramic video renderer. A touch tracker installed by both
 * constructors reports yaw and pitch offsets. These reach the renderer only after a VideoRenderer
 * has been set, and only while VR mode is off. Taps go to the current event listener, and sensor
 * availability is answered by a helper built from the package manager.
 */
package com.google.vrtoolkit.cardboard.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import com.google.vr.sdk.base.GvrView.StereoRenderer;
import com.youku.vr.GvrView;
import com.youku.vr.player.render.VideoRenderer;

/**
 * Provides a custom CardboardView for VR panoramic playback.
 * <p/>
 * Implements and controls rotation of the VR view based on both touch and sensor events.
 */
public class YoukuVrVideoView extends GvrView {

    private VideoRenderer mYoukuVrSphereRender;
    /**
     * Starts with a default instance so taps have a listener before setEventListener is called;
     * the tracker reads this field on each tap, so a later replacement takes effect without
     * reinstalling the tracker.
     */
    private VrEventListener eventListener = new VrEventListener();
    private TrackingSensorsHelper sensorsHelper;

    public YoukuVrVideoView(Context context) {
        super(context);
        initializeTouchTracker();
        sensorsHelper = new TrackingSensorsHelper(getContext().getPackageManager());
    }

    public YoukuVrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeTouchTracker();
        sensorsHelper = new TrackingSensorsHelper(getContext().getPackageManager());
    }

    private void initializeTouchTracker() {
        setOnTouchListener(
                new YoukuTouchTracker(getContext(), new YoukuTouchTracker.TouchEnabledVrView() {
                    @Override
                    public void setYawPitchOffset(float yaw, float pitch) {
                        if (mYoukuVrSphereRender == null) return;
                        // Drag offsets are dropped whenever getVRMode reports true.
                        if (getVRMode()) return;
                        mYoukuVrSphereRender.setYawPitchOffset(yaw, pitch);
                    }

                    @Override
                    public VrEventListener getEventListener() {
                        return eventListener;
                    }
                })
        );
    }

    public boolean areTrackingSensorsAvailable() {
        return sensorsHelper.areTrackingSensorsAvailable();
    }

    public void setEventListener(VrEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setRenderer(StereoRenderer renderer) {
        super.setRenderer(renderer);
        // Renderers of any other type are still installed but receive no touch offsets, and a
        // VideoRenderer cached earlier stays cached.
        if (renderer instanceof VideoRenderer) {
            mYoukuVrSphereRender = (VideoRenderer) renderer;
        }
    }

    public void resetHeadTracker() {
        if (mYoukuVrSphereRender != null) {
        }
    }
}
