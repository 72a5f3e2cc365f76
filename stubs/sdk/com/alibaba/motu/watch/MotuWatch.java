// Stand-in for Motu's MotuWatch: no main-looper sampling runs, so there is nothing to close.
package com.alibaba.motu.watch;

public class MotuWatch {
    private static final MotuWatch INSTANCE = new MotuWatch();

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public void closeMainLooperSampling() {
    }
}
