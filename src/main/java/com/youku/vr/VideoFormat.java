package com.youku.vr;

/**
 * A class abstracting a specific video "format" by defining the projection and layout of a video.
 */
public class VideoFormat {

    /**
     * Projection type.
     */
    private int projectionType;

    /**
     * Stereo mode.
     */
    private int stereoMode;

    /**
     * Layout type.
     */
    private int layoutMode;

    /**
     * Quality level.
     */
    private int qualityLevel;

    /**
     * Create a default format.
     */
    public VideoFormat() {
        // Default format has every field at 1. The null branch of the copy constructor uses the
        // same values; keep them in step.
        this.projectionType = 1;
        this.stereoMode = 1;
        this.layoutMode = 1;
        this.qualityLevel = 1;
    }

    /**
     * Create video format.
     *
     * @param projectionType  projection mode.
     * @param stereoMode      stereo mode.
     * @param layoutMode      layout type.
     */
    public VideoFormat(int projectionType, int stereoMode, int layoutMode) {
        this.projectionType = projectionType;
        this.stereoMode = stereoMode;
        this.layoutMode = layoutMode;
        // Quality level is not a parameter here and always starts at 1.
        this.qualityLevel = 1;
    }

    /**
     * Create a video format from a reference.
     *
     * @param videoFormat  reference, or null for the default format.
     */
    public VideoFormat(VideoFormat videoFormat) {
        // A null reference yields the default format instead of throwing.
        if (videoFormat == null) {
            this.projectionType = 1;
            this.stereoMode = 1;
            this.layoutMode = 1;
            this.qualityLevel = 1;

        } else {
            this.projectionType = videoFormat.getProjectionType();
            this.stereoMode = videoFormat.getStereoMode();
            this.layoutMode = videoFormat.getLayoutMode();
            this.qualityLevel = videoFormat.getQualityLevel();
        }
    }

    /**
     * Set Projection type.
     */
    public void setProjectionType(int type) {
        this.projectionType = type;
    }

    public int getProjectionType() {
        return projectionType;
    }

    /**
     * Set Stereo mode.
     */
    public void setStereoMode(int mode) {
        this.stereoMode = mode;
    }

    public int getStereoMode() {
        return stereoMode;
    }

    /**
     * Set Layout mode.
     */
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Set quality level.
     */
    public void setQualityLevel(int level) {
        this.qualityLevel = level;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    /**
     * @param other VideoFormat to compare.
     * @return true if specified format is same as this format
     */
    public boolean isSameAs(VideoFormat other) {
        // equals and hashCode are not overridden, so collections still compare formats by
        // identity; use this method for value comparison.
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        //We ignore the quality level
        if (this.getProjectionType() != other.getProjectionType()) {
            return false;
        }

        if (this.getStereoMode() != other.getStereoMode()) {
            return false;
        }

        if (this.getLayoutMode() != other.getLayoutMode()) {
            return false;
        }

        return true;
    }
}
