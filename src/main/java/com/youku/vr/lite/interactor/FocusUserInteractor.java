/*
 * Posts a follow-related action for the signed-in user and maps the server's JSON reply onto
 * HttpResponse with fastjson. focusUser assembles the parameters and sends them with this object
 * as the handler. Replies arrive in onResponse, which hands them to handleResponse. That method
 * either reports success or routes the server's code and message, or the -4 default, through
 * onErrorResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a follow action on another user; the callback gets true on code 1 and an error otherwise.
 */
public class FocusUserInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public FocusUserInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
    }

    public void focusUser(String focusUserId, int action) {
        Map<String, String> paramMap = getBaseParams();
        // The stored user's title is sent as userID. With no stored user or no title, an empty
        // string is sent, so the key is always present.
        VideoHistory user = PlayerPrefs.getCurrentUser(context);
        if (user != null && user.getTitle() != null) {
            paramMap.put("userID", user.getTitle());
        } else {
            paramMap.put("userID", "");
        }
        paramMap.put("focusUserID", focusUserId);
        paramMap.put("action", String.valueOf(action));
        // This request is a POST of the plain parameter map, with no UrlUtils signing step.
        String url = AppConfig.vrBackUrl + "/subscribe/focusUser";
        ServiceLocator.getHttpService(context).post(url, paramMap, this);
    }

    public void handleResponse(JSONObject response) {
        // -4 with the net_error text is what the callback gets when the reply is null.
        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                // The method returns after a code-1 reply even without a callback, so in that case
                // nothing is reported at all.
                if (callback != null) {
                    callback.onResponse(true);
                }
                return;
            } else {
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
        return context == null ? "" : context.getResources().getString(R.string.http_focus_user);
    }
}
