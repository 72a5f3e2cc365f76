// Stand-in for Alibaba MemberSDK's LoginService: sign-in completes at once with this device's local identity.
package com.ali.auth.third.login;

import android.content.Context;
import android.provider.Settings;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;

import java.util.UUID;

public class LoginService {
    private final Context context;

    public LoginService(Context context) {
        this.context = context;
    }

    /**
     * Calls back at once, with no Taobao sign-in; openId is fixed by the device's ANDROID_ID.
     */
    public void auth(LoginCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Session session = new Session();
        session.openId = UUID.nameUUIDFromBytes(("taobao:" + androidId).getBytes()).toString().replace("-", "");
        session.openSid = UUID.randomUUID().toString().replace("-", "");
        session.nick = "taobao_" + session.openId.substring(0, 8);
        callback.onSuccess(session);
    }
}
