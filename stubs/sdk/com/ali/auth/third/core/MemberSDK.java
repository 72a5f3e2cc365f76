// Stand-in for Alibaba MemberSDK: no Taobao account service is reached; init succeeds and sign-in gives this device's local identity.
package com.ali.auth.third.core;

import android.content.Context;

import com.ali.auth.third.core.callback.InitResultCallback;
import com.ali.auth.third.login.LoginService;

public class MemberSDK {
    private static LoginService loginService;

    public static synchronized void init(Context context, InitResultCallback callback) {
        loginService = new LoginService(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Returns the service of the given type; LoginService is the only one, once init has run. */
    public static synchronized <T> T getService(Class<T> type) {
        return type == LoginService.class ? type.cast(loginService) : null;
    }
}
