package com.youku.vr.baseproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner of the models of one VR viewer; everything its row needs is the platform Spinner's.
 */
public class EnhancedSpinner extends Spinner {

    public EnhancedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
