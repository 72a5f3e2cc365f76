package com.volokh.danylo.visibility_utils.listitem;

import android.view.View;

/**
 * Predict visible value percentage of view in container
 */
public interface VisibilityPercentsProvider {
     /**
      * Callers use the result as a percentage of the view that is visible.
      */
     int getVisibilityPercents(final View view);
     void setVisibilityPercents(final View view, final int percents);
}
