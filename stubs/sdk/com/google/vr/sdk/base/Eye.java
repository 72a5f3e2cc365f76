// Stand-in for the Google VR SDK's Eye: which eye a frame is drawn for.
package com.google.vr.sdk.base;

public class Eye {

    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int type;

    public Eye(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
