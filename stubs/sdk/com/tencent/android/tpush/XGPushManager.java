// Stand-in for the XG push SDK's XGPushManager: no push server; it keeps the registration, and a click handed in by a run reaches the next started activity once.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
    private static boolean registered;
    private static String account;
    private static XGPushClickedResult pendingClick;

    public static synchronized void registerPush(Context context) {
        registered = true;
    }

    /** Binds the device to an account; "*" unbinds it. */
    public static synchronized void registerPush(Context context, String account) {
        registered = true;
        XGPushManager.account = "*".equals(account) ? null : account;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }

    public static synchronized String getRegisteredAccount() {
        return account;
    }

    /** Hands in a notification click, as if the user had just clicked a push. */
    public static synchronized void deliverClick(XGPushClickedResult click) {
        pendingClick = click;
    }

    /** Returns the pending click, once; null when no push was clicked. */
    public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
        XGPushClickedResult click = pendingClick;
        pendingClick = null;
        return click;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
