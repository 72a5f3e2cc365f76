/*
 * Card that turns a click on itself into a click on the registered child view under the finger.
 * onTouchEvent records the raw screen position of each press. When the card's own click fires,
 * onClick checks the child ids added with addClickableId in order and hands the first one whose
 * screen rectangle holds the press point to the listener from setAllViewClick, falling back to the
 * card itself when it is clickable.
 */
package com.youku.vr.lite.ui.widget.v4;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YoukuVrCardView extends CardView implements View.OnClickListener {

    /**
     * Child ids checked in insertion order; the first match wins.
     */
    private ArrayList<Integer> clickableIds;

    /**
     * Held weakly, so once the listener is garbage collected clicks are dropped.
     */
    private WeakReference<OnClickListener> clickListenerRef;

    /**
     * Raw screen coordinates of the last press; -1 until a press is seen.
     */
    private float downX = -1;
    private float downY = -1;

    @Override
    public void onClick(View v) {
        if (clickListenerRef != null) {
            OnClickListener clickListener = clickListenerRef.get();

            // Only acts after a press has been recorded.
            if (downX > 0 && downY > 0) {
                View touchedView = findTouchedView();
                if (null != touchedView && clickListener != null) {
                    clickListener.onClick(touchedView);
                }
            }
        }
    }

    private View findTouchedView() {
        View touchedView = this;
        int size = clickableIds.size();
        for (int i = 0; i < size; i++) {
            int id = clickableIds.get(i);
            View view = findViewById(id);
            if (null != view) {
                // 点在该控件内
                if (isPointInView(view, (int) downX, (int) downY)) {
                    touchedView = view;
                    return touchedView;
                }
            }
        }
        // No child matched: the card itself is reported, or nothing when it is not clickable.
        if (!isClickable()) {
            touchedView = null;
        }
        return touchedView;
    }

    /**
     * Moves the view's drawing rectangle into screen coordinates, the same space as getRawX and
     * getRawY, before testing the point.
     */
    private boolean isPointInView(View view, int x, int y) {
        Rect r = new Rect();
        view.getDrawingRect(r);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        r.left = location[0];
        r.top = location[1];
        r.right += location[0];
        r.bottom += location[1];
        return r.contains(x, y);
    }

    public YoukuVrCardView(Context context) {
        super(context);
        clickableIds = new ArrayList<>();
    }

    public YoukuVrCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickableIds = new ArrayList<>();
    }

    public YoukuVrCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickableIds = new ArrayList<>();
    }

    public YoukuVrCardView(Context context, int resId, float aspectRatio) {
        super(context);
        clickableIds = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is recorded; the click that follows uses this position.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    public void setAllViewClick(OnClickListener clickListener) {
        clickListenerRef = new WeakReference<>(clickListener);
        // Makes the card its own click listener, replacing any listener set on it before.
        setOnClickListener(this);
    }

    public void addClickableId(int id) {
        clickableIds.add(id);
    }

}
