/*
 * Vertical list that stretches an attached AppBarLayout header when the user drags down while the
 * header is fully expanded, and springs it back afterwards. onInterceptTouchEvent and ACTION_DOWN
 * record the finger position and the scale limits. ACTION_MOVE then grows the header layout params
 * and the backdrop and floating_layer images by half the finger travel. ACTION_UP and
 * ACTION_CANCEL hand off to ScalingRunnalable, which posts itself each frame to shrink the header
 * toward its resting height. The touch code and the runnable share header, headerHeight and the
 * scale fields, and a new touch aborts a running animation.
 */
package com.youku.vr.lite.ui.widget.v4;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.widget.FixedRatioImageView;

public class CategoryVideoRecyclerView extends RecyclerView {
    /**
     * Y of the tracked pointer at the last handled event; -1 means unknown, and ACTION_MOVE then
     * takes the current Y as the start.
     */
    float touchY = -1;
    /**
     * Header height divided by headerHeight as last applied during a drag; 1.0 is the resting
     * size.
     */
    float currentScale = -1;
    /**
     * Upper bound for currentScale, screenHeight / headerHeight, so a stretched header never
     * exceeds the screen height.
     */
    float maxScale = -1;
    private View header;
    private ImageView continueImg;
    private int screenHeight;
    private int headerHeight;
    /**
     * Resting Y of continueImg relative to its parent; stretching adds headerHeight * (scale - 1)
     * to it.
     */
    private int continueImgY;

    int pointerId = -1; // 目前触摸的手指

    /**
     * Ease-out curve 1 + (t - 1)^5: 0 at t = 0, 0.96875 at t = 0.5, 1 at t = 1, so the restore
     * moves fast first and slows near the end; past t = 1 it exceeds 1, which lets the restore
     * scale drop to 1 or less and stop.
     */
    private static final Interpolator zoomInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private ScalingRunnalable scalingRunnable;

    public CategoryVideoRecyclerView(Context context) {
        super(context);

        init();
    }

    public CategoryVideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CategoryVideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The context must be an Activity because of the cast; the full display height becomes the
     * ceiling for the stretched header.
     */
    private void init() {
        scalingRunnable = new ScalingRunnalable();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fills headerHeight and continueImgY only while they are still 0 or less, so the resting
     * values from the first layout stick and stretched layouts do not overwrite them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerHeight <= 0 && header != null) {
            headerHeight = header.getHeight();
        }

        if (continueImgY <= 0 && continueImg != null) {
            // 获取相对于父容器的高度
            continueImgY = (int) continueImg.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a header nothing can stretch, so the list behaves like a plain RecyclerView.
        if (header == null) {
            return super.onTouchEvent(event);
        }
        final int action = event.getAction();

        float scale = 0;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_OUTSIDE:
                // A new press stops a running restore so finger and animation do not both resize
                // the header.
                if (!scalingRunnable.mIsFinished) {
                    scalingRunnable.abortAnimation();
                }
                touchY = event.getY();
                pointerId = event.getPointerId(0);
                // Example: screen 1920 px and header 480 px give maxScale 4, and an unstretched
                // header gives currentScale 1.
                maxScale = (float) screenHeight / headerHeight;
                currentScale = (float) header.getBottom() / headerHeight;
                break;

            case MotionEvent.ACTION_UP:
                resetTouchState();
                startRestoreAnimation();
                break;

            case MotionEvent.ACTION_MOVE:
                int pixelIndex = event.findPointerIndex(pointerId);
                // The tracked pointer is not in this event, so the move is skipped instead of
                // reading a wrong index.
                if (pixelIndex == -1) {
                    Logger.error("PullToZoomListView", "Invalid pointerId=" + pointerId
                            + " in onTouchEvent");
                    break;
                }
                if (touchY == -1) {
                    touchY = event.getY(pixelIndex);
                }
                // Zooming applies only while the header bottom is at or below its resting height,
                // i.e. the app bar is fully expanded; otherwise only touchY advances so a later
                // zoom starts from the right point.
                if (header.getBottom() >= headerHeight) {
                    ViewGroup.LayoutParams localObject = header.getLayoutParams();
                    float scaleTemp = ((float) header.getBottom() + event.getY(pixelIndex) - touchY)
                            / headerHeight;
                    // Moves halfway from currentScale toward the finger-driven scale, damping the
                    // stretch. Example: headerHeight 400, bottom 400, currentScale 1, finger 40 px
                    // lower: scaleTemp 1.1, scale 1.05, height 420.
                    scale = (scaleTemp - currentScale) / 2 + currentScale;
                    // Pushing up while already at resting size sets the header back to exactly
                    // headerHeight and passes the event on so the list scrolls normally.
                    if (currentScale <= 1.0 && scale < currentScale) {
                        // 已回到原始高度,恢复头部尺寸
                        localObject.height = headerHeight;
                        FixedRatioImageView backdrop = (FixedRatioImageView) header.findViewById(R.id.backdrop);
                        FixedRatioImageView floatingLayer = (FixedRatioImageView) header.findViewById(R.id.floating_layer);
                        backdrop.setImageHeight(headerHeight);
                        floatingLayer.setImageHeight(headerHeight);
                        header.setLayoutParams(localObject);
                        if (continueImg != null) {
                            continueImg.setY(continueImgY);
                        }
                        return super.onTouchEvent(event);
                    }
                    currentScale = Math.min(Math.max(scale, 1.0f), maxScale);
                    localObject.height = (int) (headerHeight * currentScale);
                    // The resize is applied only while it stays under the screen height, yet
                    // touchY still advances below.
                    if (localObject.height < screenHeight) {
                        header.setLayoutParams(localObject);

                        FixedRatioImageView backdrop = (FixedRatioImageView) header.findViewById(R.id.backdrop);
                        FixedRatioImageView floatingLayer = (FixedRatioImageView) header.findViewById(R.id.floating_layer);

                        backdrop.setImageHeight((int) (headerHeight * currentScale));
                        floatingLayer.setImageHeight((int) (headerHeight * currentScale));
                        if (continueImg != null) {
                            continueImg.setY(continueImgY + headerHeight * (currentScale - 1));
                        }
                    }
                    touchY = event.getY(pixelIndex);
                    // Consuming the event keeps RecyclerView from scrolling the list while the
                    // header stretches.
                    return true;
                } else {
                    touchY = event.getY(pixelIndex);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Tracking may move to pointer 0, then touchY is reread for the tracked pointer so
                // the next move does not jump; if that pointer is not found the read throws, the
                // exception is ignored and touchY stays as it was.
                updateActivePointer(event);
                try {
                    touchY = event.getY(event.findPointerIndex(pointerId));
                } catch (Exception e) {

                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int upIndex = event.getActionIndex();
                // When the tracked finger lifts, tracking moves to the other of the first two
                // pointers and its Y becomes the new reference.
                if (event.getPointerId(upIndex) == pointerId) {
                    int newIndex = upIndex == 0 ? 1 : 0;
                    touchY = event.getY(newIndex);
                    pointerId = event.getPointerId(newIndex);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still runs the restore animation so the header is not left
                // stretched.
                int pointerIndex = event.getActionIndex();
                touchY = event.getY(pointerIndex);
                pointerId = event.getPointerId(pointerIndex);
                startRestoreAnimation();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void resetTouchState() {
        pointerId = -1;
        touchY = -1;
        maxScale = -1;
        currentScale = -1;
    }

    private void startRestoreAnimation() {
        if (header != null) {
            scalingRunnable.startAnimation(200L);
        }
    }

    private void updateActivePointer(MotionEvent event) {
        final int action = event.getAction();
        // action >> 8 gives the index of the pointer that went down; if it is not 0 but carries
        // the tracked id, tracking moves to pointer 0.
        final int pointerIdx = action >> 8;
        int pId = event.getPointerId(pointerIdx);
        if (pId == pointerId && pointerIdx != 0) {
            touchY = event.getY(0);
            pointerId = event.getPointerId(0);
        }
    }

    public void setContinueImg(ImageView continueImg) {

    }

    /**
     * Runs on the view's message queue via post; each run recomputes the scale from elapsed time,
     * so late frames simply land further along the curve. abortAnimation sets mIsFinished and the
     * next run returns without reposting.
     */
    class ScalingRunnalable implements Runnable {
        long mStartTime;
        long mDuration;
        /**
         * Header scale when the animation started; the curve carries it down to 1.
         */
        float mScale;
        boolean mIsFinished = true;

        public void abortAnimation() {
            mIsFinished = true;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            if (header == null) {
                return;
            }
            if (mIsFinished) {
                return;
            }
            float f;
            long currentTime = SystemClock.uptimeMillis();
            // Only a stretched header is animated; at scale 1 or less the run does nothing.
            if (mScale > 1) {
                float currentScale = ((float) currentTime - mStartTime) / mDuration;
                // Example: mScale 1.5 with 100 of 200 ms elapsed gives t 0.5, interpolation
                // 0.96875 and f 1.015625, about 406 px for headerHeight 400.
                f = mScale - (mScale - 1) * zoomInterpolator.getInterpolation(currentScale);
                ViewGroup.LayoutParams localObject = header.getLayoutParams();
                if (f > 1.0) {
                    localObject.height = headerHeight;
                    localObject.height = (int) (f * headerHeight);
                    header.setLayoutParams(localObject);

                    FixedRatioImageView backdrop = (FixedRatioImageView) header.findViewById(R.id.backdrop);
                    FixedRatioImageView floatingLayer = (FixedRatioImageView) header.findViewById(R.id.floating_layer);
                    backdrop.setImageHeight((int) (f * headerHeight));
                    floatingLayer.setImageHeight((int) (f * headerHeight));
                    if (continueImg != null) {
                        continueImg.setY(continueImgY + headerHeight * (f - 1));
                    }
                    // Reposting continues the animation frame by frame until f reaches 1 or less.
                    post(this);
                    return;
                }
                mIsFinished = true;
            }
        }

        public void startAnimation(long duration) {
            mStartTime = SystemClock.uptimeMillis();
            mDuration = duration;
            // Needs header set, since the start scale is read from its bottom.
            mScale = ((float) header.getBottom()) / headerHeight;
            mIsFinished = false;
            post(this);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (header == null) {
            return super.onInterceptTouchEvent(event);
        }

        // Every event offered for interception records the same start values as ACTION_DOWN, so a
        // drag that begins on a child still has valid touchY, pointerId and scale range when it
        // reaches onTouchEvent.
        if (!scalingRunnable.mIsFinished) {
            scalingRunnable.abortAnimation();
        }
        touchY = event.getY();
        pointerId = event.getPointerId(0);
        maxScale = (float) screenHeight / headerHeight;
        currentScale = (float) header.getBottom() / headerHeight;

        return super.onInterceptTouchEvent(event);
    }

    public void setHeader(AppBarLayout header) {
        this.header = header;
        if (header != null) {
            // If the header has not been laid out yet its height is 0 here and onLayout fills it
            // later.
            headerHeight = header.getHeight();
        }
    }
}
