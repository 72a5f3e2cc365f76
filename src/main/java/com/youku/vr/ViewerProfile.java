package com.youku.vr;

import com.google.vr.sdk.base.Distortion;
import com.google.vr.sdk.base.FieldOfView;
import com.google.vr.sdk.base.GvrViewerParams;

/**
 * A class abstracting setup of a "Viewer".
 * <p/>
 * It abstracts terminology for screen, lens and distortion information in VR setup.
 */
public class ViewerProfile {

    private String vendor;
    private String model;
    private float interLensDistance;
    /**
     * Stored as 0/1/2. Any other value is kept by the getter but becomes BOTTOM in
     * toGvrViewerParams.
     */
    private int verticalAlignment;
    private float verticalDistanceToLensCenter;
    private float screenToLensDistance;
    private float fovLeft;
    private float fovRight;
    private float fovBottom;
    private float fovTop;
    /**
     * Only the first two radial distortion coefficients are kept.
     */
    private float distortion1;
    private float distortion2;

    /**
     * Create a viewer profile.
     *
     * @param vendor                      company or division which owns the GVR viewer product
     * @param model                       product model of the GVR viewer
     * @param interLensDistance           inter-lens distance in meters
     * @param verticalAlignment           GvrViewerParams.VerticalAlignmentType: BOTTOM=0, CENTER=1, TOP=2
     * @param verticalDistanceToLensCenter distance between bottom and lens center in meters
     * @param screenToLensDistance         distance between screen and lens in meters
     * @param fovLeft                     left angle of the left eye maximum fov in degrees
     * @param fovRight                    right angle of the left eye maximum fov in degrees
     * @param fovBottom                   bottom angle of the left eye maximum fov in degrees
     * @param fovTop                      top angle of the left eye maximum fov in degrees
     * @param distortion1                 radial distortion parameter 1
     * @param distortion2                 radial distortion parameter 2
     */
    public ViewerProfile(
            String vendor,
            String model,
            float interLensDistance,
            int verticalAlignment,
            float verticalDistanceToLensCenter,
            float screenToLensDistance,
            float fovLeft,
            float fovRight,
            float fovBottom,
            float fovTop,
            float distortion1,
            float distortion2) {

        this.vendor = vendor;
        this.model = model;
        this.interLensDistance = interLensDistance;
        this.verticalAlignment = verticalAlignment;
        this.verticalDistanceToLensCenter = verticalDistanceToLensCenter;
        this.screenToLensDistance = screenToLensDistance;
        this.fovLeft = fovLeft;
        this.fovRight = fovRight;
        this.fovBottom = fovBottom;
        this.fovTop = fovTop;
        this.distortion1 = distortion1;
        this.distortion2 = distortion2;
    }

    /**
     * Construct a viewer profile instance from default GVR viewer parameters
     */
    public ViewerProfile() {
        // Starts from the GVR default viewer parameters.
        GvrViewerParams vp = new GvrViewerParams();

        this.vendor = vp.getVendor();
        this.model = vp.getModel();
        this.interLensDistance = vp.getInterLensDistance();
        this.verticalAlignment = alignmentToInt(vp.getVerticalAlignment());
        this.verticalDistanceToLensCenter = vp.getVerticalDistanceToLensCenter();
        this.screenToLensDistance = vp.getScreenToLensDistance();
        FieldOfView fov = vp.getLeftEyeMaxFov();

        this.fovLeft = fov.getLeft();
        this.fovRight = fov.getRight();
        this.fovBottom = fov.getBottom();
        this.fovTop = fov.getTop();

        Distortion distortion = vp.getDistortion();

        // Coefficients past the second are dropped; fewer than two would throw
        // ArrayIndexOutOfBoundsException.
        this.distortion1 = distortion.getCoefficients()[0];
        this.distortion2 = distortion.getCoefficients()[1];
    }

    /**
     * Field-by-field copy. The strings are shared, which is harmless because String is immutable.
     */
    public ViewerProfile(ViewerProfile viewerProfile) {
        this.vendor = viewerProfile.getVendor();
        this.model = viewerProfile.getModel();
        this.interLensDistance = viewerProfile.getInterLensDistance();
        this.verticalAlignment = viewerProfile.getVerticalAlignment();
        this.verticalDistanceToLensCenter = viewerProfile.getVerticalDistanceToLensCenter();
        this.screenToLensDistance = viewerProfile.getScreenToLensDistance();
        this.fovLeft = viewerProfile.getFovLeft();
        this.fovRight = viewerProfile.getFovRight();
        this.fovBottom = viewerProfile.getFovBottom();
        this.fovTop = viewerProfile.getFovTop();
        this.distortion1 = viewerProfile.getDistortion1();
        this.distortion2 = viewerProfile.getDistortion2();
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }

    public float getInterLensDistance() {
        return interLensDistance;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public float getVerticalDistanceToLensCenter() {
        return verticalDistanceToLensCenter;
    }

    public float getScreenToLensDistance() {
        return screenToLensDistance;
    }

    public float getFovLeft() {
        return fovLeft;
    }

    public float getFovRight() {
        return fovRight;
    }

    public float getFovBottom() {
        return fovBottom;
    }

    public float getFovTop() {
        return fovTop;
    }

    public float getDistortion1() {
        return distortion1;
    }

    public float getDistortion2() {
        return distortion2;
    }

    /**
     * Convert this profile to GvrViewerParams
     *
     * @return GvrViewerParams instance
     */
    public GvrViewerParams toGvrViewerParams() {
        GvrViewerParams vp = new GvrViewerParams();

        vp.setVendor(vendor);
        vp.setModel(model);
        vp.setInterLensDistance(interLensDistance);
        vp.setVerticalAlignment(alignmentFromInt(verticalAlignment));

        vp.setVerticalDistanceToLensCenter(verticalDistanceToLensCenter);
        vp.setScreenToLensDistance(screenToLensDistance);
        // Replaces the coefficient array with exactly two entries.
        vp.getDistortion().setCoefficients(new float[]{distortion1, distortion2});

        // Only the left-eye maximum FOV is set, with arguments in the order left, right, bottom,
        // top.
        vp.getLeftEyeMaxFov().setAngles(fovLeft, fovRight, fovBottom, fovTop);

        return vp;
    }

    /**
     * Get alignment from integer value.
     *
     * @param alignment  0=BOTTOM, 1=CENTER, 2=TOP, other=BOTTOM
     * @return VerticalAlignmentType
     */
    private GvrViewerParams.VerticalAlignmentType alignmentFromInt(int alignment) {
        // The BOTTOM default covers every value outside 0..2, so converting 5 and back gives 0.
        GvrViewerParams.VerticalAlignmentType alignmentType = GvrViewerParams.VerticalAlignmentType.BOTTOM;

        switch (alignment) {
            case 0:
                alignmentType = GvrViewerParams.VerticalAlignmentType.BOTTOM;
                break;
            case 1:
                alignmentType = GvrViewerParams.VerticalAlignmentType.CENTER;
                break;
            case 2:
                alignmentType = GvrViewerParams.VerticalAlignmentType.TOP;
                break;
        }

        return alignmentType;
    }

    /**
     * Get integer value alignment from type.
     *
     * @param alignmentType  VerticalAlignmentType
     * @return integer value alignment
     */
    private int alignmentToInt(GvrViewerParams.VerticalAlignmentType alignmentType) {

        // A null or unlisted type maps to 0, matching the BOTTOM fallback of alignmentFromInt.
        int alignmentInt = 0;

        if (alignmentType == GvrViewerParams.VerticalAlignmentType.BOTTOM) {
            alignmentInt = 0;
        } else if (alignmentType == GvrViewerParams.VerticalAlignmentType.CENTER) {
            alignmentInt = 1;
        } else if (alignmentType == GvrViewerParams.VerticalAlignmentType.TOP) {
            alignmentInt = 2;
        }

        return alignmentInt;
    }
}
