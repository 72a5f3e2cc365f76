/*
 * Tracks whether the guide runs with guideRunning and reports show and dismiss to a
 * GuideShowListener. Neither showGuide nor hideGuide changes visibility; they only fade the view
 * and set the flag. For that reason isShowing also requires the view to be VISIBLE.
 */
package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * Overlay that shows how to put the phone into the VR viewer. In portrait its content is turned
 * a quarter, as the phone will lie in the viewer.
 */
public class GuideRelativeLayout extends RelativeLayout {

    public interface GuideShowListener {
        void onGuideShow();

        void onGuideDismiss();
    }

    private GuideShowListener guideShowListener;
    private boolean guideRunning;

    public GuideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuideShowListener(GuideShowListener listener) {
        this.guideShowListener = listener;
    }

    public void showGuide(boolean isLand) {
        guideRunning = true;
        setIsLand(isLand);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        startAnimation(fadeIn);
        if (guideShowListener != null) {
            guideShowListener.onGuideShow();
        }
    }

    /**
     * Without animation, the guide is only marked stopped and the listener told.
     */
    public void hideGuide(boolean animate) {
        guideRunning = false;
        if (animate) {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(300);
            startAnimation(fadeOut);
        }
        if (guideShowListener != null) {
            guideShowListener.onGuideDismiss();
        }
    }

    public void setGuideRunning(boolean running) {
        this.guideRunning = running;
    }

    public boolean isShowing() {
        return guideRunning && getVisibility() == VISIBLE;
    }

    public boolean isGuideShowing() {
        return isShowing();
    }

    /**
     * Turns each direct child, not the layout itself, by 90 degrees in portrait and back to 0 in
     * landscape.
     */
    public void setIsLand(boolean isLand) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotation(isLand ? 0 : 90);
        }
    }
}
