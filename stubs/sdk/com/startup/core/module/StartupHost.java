// Stand-in for the startup SDK's StartupHost: registers a module for the application; starting it runs no work.
package com.startup.core.module;

import android.app.Application;

public class StartupHost {

    public static StartupHost register(Application application, StartupModule module) {
        return new StartupHost();
    }

    public void start() {
    }
}
