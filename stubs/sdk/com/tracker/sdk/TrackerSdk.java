// Stand-in for the tracker SDK's entry point: hands out a Tracker that does nothing.
package com.tracker.sdk;

import android.app.Application;

public class TrackerSdk {

    public static Tracker create(Application application) {
        return new Tracker();
    }
}
