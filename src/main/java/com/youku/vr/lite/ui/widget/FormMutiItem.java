package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Settings row for the user: an icon of a given size (the avatar) and a text (the name).
 */
public class FormMutiItem extends FormSimpleItem {

    public FormMutiItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(Drawable drawable, int width, int height) {
        leftIcon.setImageDrawable(drawable);
        leftIcon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        leftIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }
}
