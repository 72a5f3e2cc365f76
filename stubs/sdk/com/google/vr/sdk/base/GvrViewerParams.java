// Stand-in for the Google VR SDK's GvrViewerParams: the lens geometry of a viewer, starting from a Cardboard v1 viewer.
package com.google.vr.sdk.base;

import android.nfc.NdefMessage;

/**
 * Holds one viewer's lens geometry, starting from fixed defaults that the setters overwrite, while
 * the field of view and distortion have no setters and are changed through the objects their
 * getters return.
 */
public class GvrViewerParams {

    public enum VerticalAlignmentType {
        BOTTOM, CENTER, TOP
    }

    private String vendor = "Google, Inc.";
    private String model = "Cardboard v1";
    private float interLensDistance = 0.06f;
    private VerticalAlignmentType verticalAlignment = VerticalAlignmentType.BOTTOM;
    private float verticalDistanceToLensCenter = 0.035f;
    private float screenToLensDistance = 0.042f;
    private final FieldOfView leftEyeMaxFov = new FieldOfView(40f, 40f, 40f, 40f);
    private final Distortion distortion = new Distortion(new float[]{0.441f, 0.156f});

    /**
     * No NFC viewer profile is decoded here: a tag gives the default viewer.
     */
    public static GvrViewerParams createFromNfcContents(NdefMessage tagContents) {
        return tagContents == null ? null : new GvrViewerParams();
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public float getInterLensDistance() {
        return interLensDistance;
    }

    public void setInterLensDistance(float interLensDistance) {
        this.interLensDistance = interLensDistance;
    }

    public VerticalAlignmentType getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignmentType verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public float getVerticalDistanceToLensCenter() {
        return verticalDistanceToLensCenter;
    }

    public void setVerticalDistanceToLensCenter(float verticalDistanceToLensCenter) {
        this.verticalDistanceToLensCenter = verticalDistanceToLensCenter;
    }

    public float getScreenToLensDistance() {
        return screenToLensDistance;
    }

    public void setScreenToLensDistance(float screenToLensDistance) {
        this.screenToLensDistance = screenToLensDistance;
    }

    public FieldOfView getLeftEyeMaxFov() {
        return leftEyeMaxFov;
    }

    public Distortion getDistortion() {
        return distortion;
    }
}
