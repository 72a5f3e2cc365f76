package com.youku.vr.baseproject.Utils;

import android.view.View;

final class CommonUtils$2 implements Runnable {
    final View val$view;

    CommonUtils$2(View view) {
        this.val$view = view;
    }

    public void run() {
        this.val$view.setEnabled(true);
    }
}
