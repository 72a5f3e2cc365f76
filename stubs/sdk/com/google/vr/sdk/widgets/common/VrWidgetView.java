// Stand-in for the Google VR SDK's VrWidgetView: a plain frame with no VR rendering or buttons; it keeps the view's yaw/pitch offset.
package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.graphics.PointF;
import android.widget.FrameLayout;

public class VrWidgetView extends FrameLayout {
    /** Yaw and pitch, in degrees, that the view is turned by; the app sets it by reflection. */
    private final PointF offsetDegrees = new PointF();

    public VrWidgetView(Context context) {
        super(context);
    }

    public void setVrModeButtonEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
    }
}
