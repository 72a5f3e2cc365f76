// Replacement for list-visibility-utils' DefaultSingleItemCalculatorCallback (obfuscated as a.b): tells the newly active item how much of it is visible.
package com.volokh.danylo.visibility_utils.a;

import android.view.View;

import com.volokh.danylo.visibility_utils.listitem.VisibilityPercentsProvider;

public class b {

    public void activateNewCurrentItem(VisibilityPercentsProvider item, View view, int percents) {
        item.setVisibilityPercents(view, percents);
    }
}
