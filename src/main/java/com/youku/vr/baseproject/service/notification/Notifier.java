/*
 * Declares one method, notify, which takes a Context and a string id and returns nothing.
 */
package com.youku.vr.baseproject.service.notification;

import android.content.Context;

public interface Notifier {

    void notify(Context context, String id);
}
