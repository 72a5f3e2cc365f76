package com.youku.vr.lite.ui.widget.v4;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Round image on a filled circle of one colour, raised by a shadow, that tells a listener when
 * its animations start and end. Holds the loading spinner.
 */
public class CircleImageView extends ImageView {
    private Animation.AnimationListener listener;

    public CircleImageView(Context context, int color, float radius) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
        ViewCompat.setElevation(this, radius / 5 * getResources().getDisplayMetrics().density);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }
}
