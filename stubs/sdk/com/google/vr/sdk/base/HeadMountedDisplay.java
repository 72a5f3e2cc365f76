// Stand-in for the Google VR SDK's HeadMountedDisplay: a display paired with the viewer it sits in.
package com.google.vr.sdk.base;

public class HeadMountedDisplay {
    private final ScreenParams screenParams;
    private final GvrViewerParams gvrViewerParams;

    public HeadMountedDisplay(ScreenParams screenParams, GvrViewerParams gvrViewerParams) {
        this.screenParams = screenParams;
        this.gvrViewerParams = gvrViewerParams;
    }

    public ScreenParams getScreenParams() {
        return screenParams;
    }

    public GvrViewerParams getGvrViewerParams() {
        return gvrViewerParams;
    }
}
