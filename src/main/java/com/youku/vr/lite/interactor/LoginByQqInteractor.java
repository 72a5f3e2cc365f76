/*
 * Logs in with a QQ openid and access token and hands the callback a User parsed from the reply.
 * The constructor turns session use on, so the GET sent by loginByQq passes true for the session
 * argument. The reply comes back through onResponse into handleResponse. Success needs code 1 and
 * a "user" object under the result. Otherwise the server's code and message, or -4 with net_error,
 * go to onErrorResponse.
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

import java.util.Map;

import org.json.JSONObject;

public class LoginByQqInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {
	Context mContext;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
	
    public LoginByQqInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
        // Set before any request so that isUseSession() returns true when loginByQq builds its
        // call.
        setUseSession(true);
        this.mContext = context;
    }

    public void loginByQq(String openId, String accessToken) {
        Map<String, String> paramMap = getBaseParams();
        paramMap.put("openid", openId);
        paramMap.put("access_token", accessToken);
        String url = UrlUtils.buildSignedUrl(mContext, AppConfig.vrBackUrl + "/qq/user/login", paramMap);
        // 5000 ms timeout with 0 retries, so a login attempt is sent once and fails rather than
        // being repeated.
        DefaultRetryPolicy request = new DefaultRetryPolicy(5000, 0, 1.0f);
        getHttpService().get(url, this, isUseSession(), true, request);
    }

    public void handleResponse(JSONObject response) {
        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            User user = null;
            // A missing result, a missing "user" key, a null HttpResponse or a mapping error is
            // caught and logged here. Each leaves user null, so the check below takes the error
            // path.
            try {
                com.alibaba.fastjson.JSONObject jsonObj = httpResponse.getResult().getJSONObject("user");
                user = JSON.parseObject(jsonObj.toString(), User.class);
            } catch (Exception e) {
                Logger.warn("LoginByWeixinInteractor warning:::" + e.getMessage());
            }
            // A code-1 reply without a user object still fails: errorCode becomes 1 and the
            // server's message is forwarded.
            if (httpResponse != null && httpResponse.getCode() == 1 && user != null) {
            	if (callback != null) {
            		callback.onResponse(user);
            	}
                return;
            } else if (httpResponse != null) {
                errorCode = httpResponse.getCode();
                errorMsg = httpResponse.getMsg();
            }

        }

        onErrorResponse(errorCode, errorMsg);
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMsg) {
    	if (callback != null) {
    		callback.onErrorResponse(errorCode, errorMsg);
    	}
    }

    @NonNull
    @Override
    public String getApiName(Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_loginbyqq);
    }
}
