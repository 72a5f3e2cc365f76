// Stand-in for the Weibo share SDK's share client (obfuscated as f): no Weibo app is reached; a share request is taken as sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class f {
    private final String appKey;
    private boolean registered;

    f(String appKey) {
        this.appKey = appKey;
    }

    /** registerApp() */
    public boolean a() {
        registered = true;
        return true;
    }

    /** sendRequest(activity, request): accepted once the app is registered. */
    public boolean a(Activity activity, g request) {
        return registered && appKey != null;
    }

    /** handleWeiboResponse(intent, handler): no Weibo app answers, so no intent carries a response. */
    public boolean a(Intent intent, e.a_2 handler) {
        return false;
    }
}
