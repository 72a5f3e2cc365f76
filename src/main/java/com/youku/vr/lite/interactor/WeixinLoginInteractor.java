/*
 * Signs in with a one-time code: the code goes to the backend in a signed GET, and either a parsed
 * User or an error is reported to the callback. Session use is switched on in the constructor, so
 * the request is sent with session handling enabled. Success needs both response code 1 and a
 * "user" object inside the result.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class WeixinLoginInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object body) {
        handleResponse((JSONObject) body);
    }

    public WeixinLoginInteractor(Context context, ResponseCallback callback) {
        super(context, callback);

        // Set before any request can be made, so every login call from this instance passes true.
        setUseSession(true);
        this.context = context;
    }

    /**
     * 微信登录
     */
    public void loginByWeixin(String code) {

        Map<String, String> paramMap = getBaseParams();
        paramMap.put("code", code);

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/weChat/user/login", paramMap);
        // DefaultRetryPolicy(5000, 0, 1.0f) gives a 5 second timeout with no retries, so a slow
        // reply fails once and is not resent.
        getHttpService().get(url, this, isUseSession(), true, new DefaultRetryPolicy(5000, 0, 1.0f));
    }

    public void handleResponse(JSONObject body) {

        int code = -4;
        String description = context.getString(R.string.net_error);
        if (null != body) {

            HttpResponse httpResponse = JSON.parseObject(body.toString(), HttpResponse.class);
            com.alibaba.fastjson.JSONObject result = null;

            User user = null;
            // Any failure here is logged and leaves user null, which sends control to the error
            // path below. That covers a null response, a missing result and a missing user.
            try {
                result = httpResponse.getResult();
                com.alibaba.fastjson.JSONObject userJsonObject = result.getJSONObject("user");
                user = com.alibaba.fastjson.JSON.parseObject(userJsonObject.toString(), User.class);
            } catch (Exception e) {
                Logger.warn("LoginByWeixinInteractor warning:::" + e.getMessage());
            }

            // A code 1 reply without a parsable user still ends in onErrorResponse, carrying code
            // 1 and the server's message.
            if ((null != httpResponse && httpResponse.getCode() == 1) && (null != user)) {

                if (null != callback) {
                    callback.onResponse(user);
                }

                return;
            }

            // If the body could not be parsed at all, -4 and the network-error text are reported
            // instead.
            if (null != httpResponse) {
                code = httpResponse.getCode();
                description = httpResponse.getMsg();
            }
        }

        onErrorResponse(code, description);
    }

    @Override
    public void onErrorResponse(int code, String description) {
        if (null != callback) {
            callback.onErrorResponse(code, description);
        }
    }

    @NonNull
    @Override
    public String getApiName(Context context) {
        if (null == context)
            return "";
        return context.getResources().getString(R.string.http_loginbyweixin);
    }
}
