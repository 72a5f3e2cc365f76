// Stand-in for the Cardboard SDK's ScreenOnFlagHelper: keeps the activity's screen on while started, if asked to.
package com.google.vrtoolkit.cardboard;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen-on flag only while started and requested; any other call clears it.
 */
public class ScreenOnFlagHelper {
    private final Activity activity;
    private boolean started;
    private boolean screenAlwaysOn;

    public ScreenOnFlagHelper(Activity activity) {
        this.activity = activity;
    }

    public void setScreenAlwaysOn(boolean screenAlwaysOn) {
        this.screenAlwaysOn = screenAlwaysOn;
        if (started) {
            apply();
        }
    }

    public void start() {
        started = true;
        apply();
    }

    public void stop() {
        started = false;
        apply();
    }

    private void apply() {
        if (started && screenAlwaysOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
