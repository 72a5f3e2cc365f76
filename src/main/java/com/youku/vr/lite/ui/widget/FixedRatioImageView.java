package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image whose height can be changed while it keeps cropping its picture to fill the view, as
 * the zooming header of a category needs.
 */
public class FixedRatioImageView extends SimpleDraweeView {

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
