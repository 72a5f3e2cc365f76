/*
 * Sends a login-attempt report with the platform name and the current user's title, then discards
 * whatever comes back. reportLogin builds a signed GET and passes this object as the handler.
 * Replies reach onResponse, which casts and forwards to handleResponse. Errors reach
 * onErrorResponse, and both of those bodies are empty.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a login attempt; neither the response nor an error ever reaches the callback.
 */
public class LoginReportInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public LoginReportInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        // Keeps the application context instead of the caller's, so this interactor holds no
        // reference to an Activity.
        super(context.getApplicationContext(), listener);
    }

    public void reportLogin(String platform) {
        String errorMsg = context.getString(R.string.net_error);
        Map<String, String> paramMap = getBaseParams();
        
        // A null platform leaves the loginAttemptType key out of the request altogether.
        if (platform != null) {
        	paramMap.put("loginAttemptType", platform);
        }
        
        VideoHistory user = PlayerPrefs.getCurrentUser(context);
        // isStringEmpty treats an empty title like a missing one, so both send userID as an empty
        // string.
        if (user != null && !CommonUtils.isStringEmpty(user.getTitle())) {
        	paramMap.put("userID", user.getTitle());
        } else {
        	paramMap.put("userID", "");
        }
        
        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/behavior/loginReport", paramMap);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false, this);
    }



    /**
     * Left empty, so the callback is never called on success.
     */
    public void handleResponse(JSONObject response) {
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMsg) {
    }

    @NonNull
    @Override
    public String getApiName(Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_login_attempt);
    }

}
