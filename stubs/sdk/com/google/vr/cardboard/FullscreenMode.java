// Stand-in for the Google VR SDK's FullscreenMode: it leaves the window's flags as they are.
package com.google.vr.cardboard;

import android.view.Window;

public class FullscreenMode {
    public FullscreenMode(Window window) {
    }
}
