package com.youku.vr;

/**
 * A class abstracting setup of a "Device".
 * 
 * It abstracts terminology for screen, lens and distortion information in VR setup.
 * 
 */
public class DeviceProfile {

    private ScreenMetrics screen;
    private ViewerProfile viewer;

    /**
     * Create a device profile.
     *
     * @param screen  screen metrics.
     * @param viewer  viewer profile.
     */
    public DeviceProfile(ScreenMetrics screen, ViewerProfile viewer) {
        // Both arguments are copied, so later changes to them do not affect this profile. Null
        // arguments throw in the copy constructors.
        this.screen = new ScreenMetrics(screen);
        this.viewer = new ViewerProfile(viewer);
    }

    public ScreenMetrics getScreen() {
        return screen;
    }

    public ViewerProfile getViewer() {
        return viewer;
    }
}
