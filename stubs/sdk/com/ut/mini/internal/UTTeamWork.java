// Stand-in for UT analytics' UTTeamWork: no UT events are sent, so real-time debugging has nothing to upload.
package com.ut.mini.internal;

import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
    }
}
