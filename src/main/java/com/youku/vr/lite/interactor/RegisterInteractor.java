/*
 * Registers a new account with a phone number, password and SMS code, returning the created User
 * on success. register DES-encrypts the phone number with DesCipher, adds the password and code,
 * signs the URL and sends a GET. The GET carries the session flag enabled by the constructor and
 * uses a 5000 ms, no-retry Volley policy. handleResponse parses result.user into a User on code 1
 * and hands it to the callback; any other outcome goes to onErrorResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.DesCipher;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class RegisterInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public RegisterInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        setUseSession(true);
        this.context = context;
    }

    public void register(String phoneNum, String password, String mobileCode) {
        Map<String, String> params = getBaseParams();
        // Only the mobile number passes through DesCipher; password and mobileCode are added to
        // the parameters unchanged.
        params.put("mobile", DesCipher.encryptDes(phoneNum));
        params.put("password", password);
        params.put("mobileCode", mobileCode);
        String signedUrl = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/youku/user/register", params);

        // The 5000 ms timeout with 0 retries means a slow reply fails once and is not sent again.
        getHttpService().get(signedUrl, this, isUseSession(), true, new com.android.volley.DefaultRetryPolicy(5000, 0, 1.0f));
    }

    public void handleResponse(JSONObject response) {
        int code = -4;
        String msg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                User user = null;
                try {
                    // Any exception here, including a missing result or user object, is logged and
                    // leaves user null.
                    user = JSON.parseObject(httpResponse.getResult().getJSONObject("user").toString(), User.class);
                } catch (Exception e) {
                    Logger.warn("LoginByYoukuInteractor warning:::" + e.getMessage());
                }
                // A null user skips the return, so a code-1 reply without a usable user reaches
                // onErrorResponse with -4 and the network-error text.
                if (user != null) {
                    if (callback != null) {
                        callback.onResponse(user);
                    }
                    return;
                }
            } else if (httpResponse != null) {
                code = httpResponse.getCode();
                msg = httpResponse.getMsg();
            }
        }
        onErrorResponse(code, msg);
    }

    @Override
    public void onErrorResponse(int code, String msg) {
        if (callback != null) {
            callback.onErrorResponse(code, msg);
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        String apiName = "";
        if (context == null) {
            return apiName;
        }

        return context.getResources().getString(R.string.http_registeryoukuaccount);
    }
}
