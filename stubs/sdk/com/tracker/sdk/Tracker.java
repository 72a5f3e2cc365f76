// Stand-in for the tracker SDK's Tracker: nothing is tracked, so there is nothing to untrack or release.
package com.tracker.sdk;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class Tracker {

    public void untrack(Fragment fragment) {
    }

    public void release(Activity activity) {
    }
}
