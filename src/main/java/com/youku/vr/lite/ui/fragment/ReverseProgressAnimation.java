/*
 * Mirror of ProgressAnimation: it passes 1 minus the interpolated time to setLoadingProgress, so
 * progress falls from 1 to 0 and the loading spinner shrinks away.
 */
package com.youku.vr.lite.ui.fragment;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ReverseProgressAnimation extends Animation {
    final SelectableListFragment fragment;

    ReverseProgressAnimation(SelectableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        fragment.setLoadingProgress(1f - interpolatedTime);
    }
}
