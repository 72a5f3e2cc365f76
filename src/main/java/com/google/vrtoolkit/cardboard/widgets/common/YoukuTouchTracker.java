package com.google.vrtoolkit.cardboard.widgets.common;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns drags on a view into incremental yaw and pitch offsets for the target, and reports a
 * release near the press point to the target's listener as a click.
 */
public class YoukuTouchTracker implements View.OnTouchListener {

    /** Degrees of rotation per dp of touch movement. */
    public static final float DEFAULT_DEGREES_PER_DPI_FACTOR = 0.15333334f;

    /** Default pitch bounds for camera positioning. */
    public static final float DEFAULT_PITCH_BOUNDS_DEGREES = 90f;

    private final TouchEnabledVrView target;
    // Touch drag factors converting touch movement to pitch and yaw angles.
    private PointF pxToDegreesFactor;
    private PointF offsetDegrees;

    private PointF lastTouchPointPx;
    private PointF startTouchPointPx;

    // Scale used to convert Px to Dp based on display density.
    private final float dipToPx;
    // The pointer must travel further than this value to be considered moving, in pixels.
    private final float scrollSlopPx;

    private boolean isYawing;

    public YoukuTouchTracker(Context context, TouchEnabledVrView target) {
        offsetDegrees = new PointF();
        pxToDegreesFactor = new PointF();
        lastTouchPointPx = new PointF();
        startTouchPointPx = new PointF();
        this.target = target;
        dipToPx =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                        context.getResources().getDisplayMetrics());
        scrollSlopPx = ViewConfiguration.get(context).getScaledTouchSlop();
        setTouchSpeed(DEFAULT_DEGREES_PER_DPI_FACTOR, DEFAULT_DEGREES_PER_DPI_FACTOR);
    }

    /**
     * Takes density and slop directly instead of reading them from a Context; the speed setup is
     * the same as the public constructor.
     */
    YoukuTouchTracker(TouchEnabledVrView target, float dipToPx, float scrollSlopPx) {
        offsetDegrees = new PointF();
        pxToDegreesFactor = new PointF();
        lastTouchPointPx = new PointF();
        startTouchPointPx = new PointF();
        this.target = target;
        this.dipToPx = dipToPx;
        this.scrollSlopPx = scrollSlopPx;
        setTouchSpeed(DEFAULT_DEGREES_PER_DPI_FACTOR, DEFAULT_DEGREES_PER_DPI_FACTOR);
    }

    public void setTouchSpeed(float yawSpeed, float pitchSpeed) {
        // Speeds are given in degrees per dp and stored per pixel. For example, at 2 px per dp the
        // default 0.15333334 becomes about 0.0767 degrees per pixel, so a 100 px drag turns about
        // 7.7 degrees. Setting both speeds to zero disables dragging.
        pxToDegreesFactor.set(yawSpeed / dipToPx, pitchSpeed / dipToPx);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean wasHandled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouchPointPx.set(event.getX(), event.getY());
                lastTouchPointPx.set(event.getX(), event.getY());
                // Stops ancestors such as scrolling containers from taking over the gesture while
                // it is tracked here.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                isYawing = false;
                wasHandled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isYawing) {
                    // With both speeds zero, moves are left unhandled and the parent may intercept
                    // again.
                    if (pxToDegreesFactor.x == 0 && pxToDegreesFactor.y == 0) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    // Only change the UI state if the threshold is exceeded.
                    if (Math.abs(event.getX() - startTouchPointPx.x) > scrollSlopPx) {
                        isYawing = true;
                    }
                }
                wasHandled = true;
                // Offsets are deltas since the previous event, not since the press, so the target
                // has to accumulate them. They are sent on every move, including moves still
                // within the slop.
                offsetDegrees.x = pxToDegreesFactor.x * (event.getX() - lastTouchPointPx.x);
                offsetDegrees.y = pxToDegreesFactor.y * (event.getY() - lastTouchPointPx.y);

                target.setYawPitchOffset(offsetDegrees.x, offsetDegrees.y);

                // Must follow the dispatch so that the next delta is measured from this event.
                lastTouchPointPx.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A release close to the start point counts as a click.
                if (Math.abs(event.getX() - startTouchPointPx.x) < scrollSlopPx
                        && Math.abs(event.getY() - startTouchPointPx.y) < scrollSlopPx) {
                    target.getEventListener().onClick();
                }
                // Give interception back to ancestors once the gesture ends.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                wasHandled = true;
            default:
                break;
        }
        return wasHandled;
    }

    /** View with touch related methods. */
    interface TouchEnabledVrView {
        /**
         * Used for responding to panel related touches.
         */
        VrEventListener getEventListener();

        public void setYawPitchOffset(float yaw, float pitch);
    }
}
