/*
 * Logs in with caller-supplied Taobao parameters and hands the callback a User parsed from the
 * reply's result. The constructor enables session use before any request. loginByTaobao merges the
 * caller's map over the base parameters and POSTs them to the login endpoint without URL signing.
 * onResponse hands the JSON to handleResponse, which accepts only code 1 with a "user" object.
 * Other replies forward the server's code and message, and a null reply gives -4 with net_error.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.User;

import java.util.Map;

import org.json.JSONObject;

public class LoginByTaobaoInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {
	Context mContext;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
	
    public LoginByTaobaoInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
        setUseSession(true);
        this.mContext = context;
    }

    /**
     * The map is raw. putAll runs after getBaseParams, so any caller key equal to a base parameter
     * name replaces that base value.
     */
    public void loginByTaobao(Map paramMap) {
        Map<String, String> params = getBaseParams();
        params.putAll(paramMap);
        
        getHttpService().post(
		          AppConfig.vrBackUrl + "/taobao/user/login",
		          params, this);
    }

    public void handleResponse(JSONObject response) {
        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            User user = null;
            // Any failure while reading result.user, including a null HttpResponse, is caught and
            // logged, leaving user null.
            try {
                com.alibaba.fastjson.JSONObject jsonObj = httpResponse.getResult().getJSONObject("user");
                user = JSON.parseObject(jsonObj.toString(), User.class);
            } catch (Exception e) {
                Logger.warn("LoginByTaobaoInteractor warning:::" + e.getMessage());
            }
            // Code 1 with no user is reported as an error carrying code 1 and the server's
            // message.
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
        return context == null ? "" : context.getResources().getString(R.string.http_loginbytaobao);
    }
}
