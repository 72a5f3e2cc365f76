// Stand-in for the Google VR SDK's AndroidNCompat: this host has no VR system service, so VR mode is never switched on.
package com.google.vr.cardboard;

import android.app.Activity;

public class AndroidNCompat {

    /** Returns whether the system VR mode was set; without a VR listener service it never is. */
    public static boolean setVrModeEnabled(Activity activity, boolean enabled, int cardboardUi) {
        return false;
    }
}
