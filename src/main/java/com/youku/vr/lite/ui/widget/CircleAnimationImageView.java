/*
 * Draws a white ring that grows clockwise from the top over five seconds, then calls
 * continuePlay.onStop when the ring is complete. setContinuePlay both arms and disarms the
 * countdown. It always cancels the running animator first, and the cancel flag in that animator's
 * listener keeps a cancelled countdown from calling onStop. onDraw paints the ring from sweep,
 * which the animator updates each frame.
 */
package com.youku.vr.lite.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.vr.lite.service.ServiceCallback;

/**
 * Play button that can run the countdown to the next video: a ring closes around it, and when it
 * is closed the continue-play callback plays on (onStop, as a tap during the countdown does).
 */
public class CircleAnimationImageView extends ImageView {
    /**
     * Countdown length in milliseconds; sweep reaches 360 at its end, so after 2500 ms half the
     * ring is drawn.
     */
    private static final long COUNTDOWN = 5000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private ServiceCallback continuePlay;
    private float sweep;

    public CircleAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke of 2 dp, e.g. 4 px at density 2.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * A callback starts the countdown; null only cancels it.
     */
    public void setContinuePlay(ServiceCallback continuePlay) {
        this.continuePlay = continuePlay;
        // Cancelling first means a second call restarts the countdown from zero instead of running
        // two at once.
        cancelAnimation();
        if (continuePlay == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(COUNTDOWN);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to this one animator, so cancelling one countdown does not silence
            // a later one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End runs for both finished and cancelled animations, so the ring is cleared here
                // in either case.
                animator = null;
                sweep = 0;
                invalidate();
                if (!cancelled && CircleAnimationImageView.this.continuePlay != null) {
                    CircleAnimationImageView.this.continuePlay.onStop();
                }
            }
        });
        animator.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sweep > 0) {
            // The oval is inset by the stroke width so the ring is not clipped at the view edges;
            // the start angle of -90 degrees places it at the top.
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(bounds, -90, sweep, false, paint);
        }
    }
}
