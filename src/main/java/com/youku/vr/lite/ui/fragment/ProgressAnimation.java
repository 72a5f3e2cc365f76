/*
 * Animation that feeds its interpolated time, which rises from 0 to 1, into the fragment's
 * setLoadingProgress, so the loading spinner grows in as the animation runs.
 */
package com.youku.vr.lite.ui.fragment;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressAnimation extends Animation {
    final SelectableListFragment fragment;

    ProgressAnimation(SelectableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        fragment.setLoadingProgress(interpolatedTime);
    }
}
