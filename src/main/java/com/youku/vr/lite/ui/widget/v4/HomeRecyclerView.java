/*
 * RecyclerView that intercepts a touch only once the finger has moved past the touch slop along an
 * axis the layout manager can scroll. onInterceptTouchEvent tracks one pointer, recording its
 * start position on DOWN and POINTER_DOWN; on MOVE it measures the offset from that start and lets
 * RecyclerView take over only when the offset qualifies, so gestures the list cannot scroll stay
 * with its children. setScrollingTouchSlop keeps a copy of the slop in touchSlop for that test.
 */
package com.youku.vr.lite.ui.widget.v4;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HomeRecyclerView extends RecyclerView {

    /**
     * Rounded start position of the tracked pointer; not updated on MOVE, so offsets are measured
     * from the press point.
     */
    private int lastX;
    private int lastY;
    private int pointerId = -1;
    private int touchSlop;

    public HomeRecyclerView(Context context) {
        this(context, null);
    }

    public HomeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Mirrors the slop RecyclerView uses for the chosen constant; any other constant leaves
        // touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerId = MotionEventCompat.getPointerId(ev, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                lastX = (int) (ev.getX() + 0.5f);
                lastY = (int) (ev.getY() + 0.5f);
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked one, and its position the new start.
                pointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                lastX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
                lastY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(ev, pointerId);
                // The tracked pointer is absent from this event, so nothing is intercepted.
                if (index < 0) {
                    break;
                }
                final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - lastX;
                    final int dy = y - lastY;
                    boolean startScroll = false;
                    // 要判断是否可以滚动
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // Example with touchSlop 8 on a vertical-only list: dx 30, dy 12 passes the
                    // slop vertically, but |dy| < |dx| and the list cannot scroll horizontally, so
                    // neither test passes and the event stays with the child.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math
                            .abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math
                            .abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Even past the slop, RecyclerView's own check still decides.
                    result = startScroll && super.onInterceptTouchEvent(ev);
                } else {
                    // Once the list is dragging, RecyclerView handles moves as usual.
                    result = super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }

        return result;
    }
}
