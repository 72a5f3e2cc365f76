/*
 * Keeps one reusable toast: show builds it only when the weakly held instance is gone, saves the
 * latest text and duration in static fields, and updateToast applies them and shows it; cancel
 * hides any instance still reachable.
 */
package com.youku.vr.baseproject.Utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHelper {
    private static String text = null;
    private static int duration;
    private static WeakReference<Toast> toastRef;

    public static void show(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        // A surviving toast keeps the context it was built with; the new context is used only once
        // the reference is unset or cleared.
        if (toastRef == null || toastRef.get() == null) {
            Toast toast = Toast.makeText(context, text, duration);
            toastRef = new WeakReference<Toast>(toast);
        }
        ToastHelper.text = text;
        ToastHelper.duration = duration;
        updateToast(toastRef.get());
    }

    private static void updateToast(Toast toast) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public static void cancel() {
        if (toastRef != null) {
            Toast toast = toastRef.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }
}
