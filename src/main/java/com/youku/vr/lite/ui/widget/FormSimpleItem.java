/*
 * Builds the row in code from left to right: left icon, left label, right text, right icon. It
 * reads only android:src and android:text from the layout attributes. The left views are protected
 * so that subclasses such as FormMutiItem can change the left icon and label.
 */
package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings row: an icon (android:src) and a label (android:text) on the left, an optional text
 * and icon (such as a red dot) on the right.
 */
public class FormSimpleItem extends LinearLayout {
    protected ImageView leftIcon;
    protected TextView leftText;
    private TextView rightText;
    private ImageView rightIcon;

    public FormSimpleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable, so the row itself takes taps.
        setClickable(true);
        // Indices 0 and 1 below follow the order of this attribute array; recycle returns the
        // TypedArray once both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        Drawable icon = a.getDrawable(0);
        CharSequence label = a.getText(1);
        a.recycle();

        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftIcon = new ImageView(context);
        leftIcon.setImageDrawable(icon);
        // Without android:src, the icon is gone and takes no space.
        leftIcon.setVisibility(icon == null ? GONE : VISIBLE);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftText = new TextView(context);
        leftText.setText(label);
        leftText.setPadding(padding, 0, padding, 0);
        // Weight 1 on a zero width makes the label fill the row, pushing the right text and icon
        // to the end.
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightText = new TextView(context);
        rightText.setPadding(padding, 0, padding, 0);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIcon = new ImageView(context);
        addView(rightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * A null drawable removes the icon.
     */
    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
    }
}
