/*
 * Declares the display operations an update view offers: showing or hiding it, setting visibility,
 * showing an image, text, a message, progress text and update details, and resetting.
 */
package com.youku.vr.lite.ui.updates;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.youku.vr.lite.model.UpdateInfo;

public interface ViewUpdater {
    void showImage(Drawable image);

    void setVisibility(int visibility);

    void showView();

    void hideView();

    void showText(String text);

    void showUpdateInfo(@NonNull UpdateInfo updateInfo);

    void showMessage(String message);

    void showProgress(int textResId);

    void reset();
}
