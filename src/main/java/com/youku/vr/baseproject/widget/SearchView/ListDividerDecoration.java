/*
 * Draws a theme-supplied divider between consecutive items of a RecyclerView that uses a
 * LinearLayoutManager. The constructor loads the drawable and caches its intrinsic size.
 * getItemOffsets reserves that many pixels before every item except position 0, and onDraw paints
 * the drawable into exactly that reserved gap, so the two must agree on size and side. Orientation
 * is read from the layout manager on every call, and any other kind of layout manager raises
 * IllegalStateException. With no drawable, both callbacks defer to the base ItemDecoration.
 */
package com.youku.vr.baseproject.widget.SearchView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * Gap size in vertical lists; 0 when there is no drawable.
     */
    private int dividerHeight;
    /**
     * Gap size in horizontal lists; 0 when there is no drawable.
     */
    private int dividerWidth;

    public ListDividerDecoration(Context context) {
        // Reads the single requested attribute from the context's theme; the null attribute set
        // means only theme values apply.
        TypedArray styledAttributes = context.obtainStyledAttributes((AttributeSet) null, new int[] { 16843284 });
        setDivider(styledAttributes.getDrawable(0));
        // The TypedArray must be recycled once the drawable has been taken out of it.
        styledAttributes.recycle();
    }

    private void setDivider(Drawable drawable) {
        this.divider = drawable;
        this.dividerHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        this.dividerWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.divider == null) {
            super.getItemOffsets(rect, view, recyclerView, state);
            return;
        }
        // The first item is judged by layout position, so only position 0 gets no leading gap.
        boolean isFirst = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0;
        // 1 is LinearLayoutManager.VERTICAL: vertical lists reserve the gap above each item,
        // horizontal lists to its left.
        if (getOrientation(recyclerView) == 1) {
            rect.top = isFirst ? 0 : this.dividerHeight;
            rect.bottom = 0;
            return;
        }
        rect.left = isFirst ? 0 : this.dividerWidth;
        rect.right = 0;
    }

    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.divider == null) {
            super.onDraw(canvas, recyclerView, state);
            return;
        }
        int orientation = getOrientation(recyclerView);
        int childCount = recyclerView.getChildCount();
        boolean isVertical = orientation == 1;
        int size;
        int left;
        int top;
        int right;
        int bottom;
        // The cross-axis bounds stay fixed for the whole loop: the divider spans the padded width
        // in vertical lists and the padded height in horizontal ones, and only the main-axis pair
        // is recomputed per child.
        if (isVertical) {
            size = this.dividerHeight;
            left = recyclerView.getPaddingLeft();
            right = recyclerView.getWidth() - recyclerView.getPaddingRight();
            top = 0;
            bottom = 0;
        } else {
            size = this.dividerWidth;
            top = recyclerView.getPaddingTop();
            bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            left = 0;
            right = 0;
        }
        for (int index = 0; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            // No divider before the first item
            if (layoutParams.getViewLayoutPosition() != 0) {
                if (isVertical) {
                    // Places the divider in the gap that getItemOffsets reserved, ending at the
                    // child's top edge outside its margin; e.g. top 100, topMargin 4 and size 2
                    // give bounds 94 to 96.
                    top = childAt.getTop() - layoutParams.topMargin - size;
                    bottom = top + size;
                } else {
                    // Horizontal case: the divider ends just left of the child's left margin.
                    left = childAt.getLeft() - layoutParams.leftMargin - size;
                    right = left + size;
                }
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(canvas);
            }
        }
    }

    /**
     * Both callbacks call this, so a non-linear layout manager fails on the first layout or draw
     * pass.
     */
    private int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        }
        throw new IllegalStateException("Use only with a LinearLayoutManager!");
    }
}
