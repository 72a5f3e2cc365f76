// Replacement for AndroidSwipeLayout's SwipeLayout: a frame whose last child is the surface and whose drag-edge views show beside it while it is open.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<DragEdge, View>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private DragEdge currentEdge = DragEdge.Right;
    private boolean open;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    private final GestureDetector gestureDetector;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                boolean towardEdge = currentEdge == DragEdge.Right ? velocityX < 0 : velocityX > 0;
                if (towardEdge) {
                    open();
                } else {
                    close();
                }
                return true;
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /** The child shows at that edge while the layout is open. */
    public void addDrag(DragEdge edge, View child) {
        dragEdges.put(edge, child);
        currentEdge = edge;
        child.setVisibility(open ? VISIBLE : INVISIBLE);
    }

    /** Both modes end in the same place; they differ only in the library's drag animation. */
    public void setShowMode(ShowMode mode) {
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open(true, true);
    }

    public void open(boolean smooth, boolean notify) {
        setOpen(true, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth, boolean notify) {
        setOpen(false, notify);
    }

    /** addDrag under its obfuscated name, as LocalVideoViewHolder and DownloadVideoViewHolder still call it. */
    public void a(DragEdge edge, View child) {
        addDrag(edge, child);
    }

    /** close(smooth, notify) under its obfuscated name, as LocalVideoViewHolder and DownloadVideoViewHolder still call it. */
    public void b(boolean smooth, boolean notify) {
        close(smooth, notify);
    }

    /** The surface (last child) slides aside by the size of the edge view, which is shown while open. */
    private void setOpen(boolean open, boolean notify) {
        View edgeView = dragEdges.get(currentEdge);
        View surface = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        boolean changed = this.open != open;
        this.open = open;
        float dx = 0;
        float dy = 0;
        if (edgeView != null) {
            edgeView.setVisibility(open ? VISIBLE : INVISIBLE);
            if (open) {
                switch (currentEdge) {
                    case Left:
                        dx = edgeView.getWidth();
                        break;
                    case Right:
                        dx = -edgeView.getWidth();
                        break;
                    case Top:
                        dy = edgeView.getHeight();
                        break;
                    default:
                        dy = -edgeView.getHeight();
                }
            }
        }
        if (surface != null && surface != edgeView) {
            surface.setTranslationX(dx);
            surface.setTranslationY(dy);
        }
        if (changed && notify) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With click-to-close, a tap on the open surface closes the layout instead of reaching it.
        if (open && clickToClose && ev.getActionMasked() == MotionEvent.ACTION_UP && !isOnEdgeView(ev)) {
            close();
            return true;
        }
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean isOnEdgeView(MotionEvent ev) {
        View edgeView = dragEdges.get(currentEdge);
        return edgeView != null && ev.getX() >= edgeView.getLeft() && ev.getX() < edgeView.getRight()
                && ev.getY() >= edgeView.getTop() && ev.getY() < edgeView.getBottom();
    }
}
