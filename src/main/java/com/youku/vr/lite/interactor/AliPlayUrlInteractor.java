/*
 * Requests the play URL for a video id and passes the raw JSON reply to the caller's callback
 * without reading its code. loadPlayUrl builds a signed GET and registers this object as the
 * response handler. The HTTP layer then calls onResponse, which casts the reply to JSONObject and
 * routes it through handleResponse. A null reply or an HTTP error ends in onErrorResponse, which
 * forwards to the callback only when one is set.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;

import java.util.Map;

import org.json.JSONObject;

public class AliPlayUrlInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {
    Context mContext;

    @Override
    public void onResponse(Object response) {
        // Assumes the HTTP layer delivers an org.json JSONObject; any other type throws
        // ClassCastException here.
        handleResponse((JSONObject) response);
    }

    public AliPlayUrlInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
        this.mContext = context;
    }

    public void loadPlayUrl(String vid, int transcodingType) {

        Map<String, String> paramMap = getBaseParams();
        paramMap.put("vid", vid);
        // -1 means no transcoding type, so the parameter is left out and only vid and the base
        // params are sent.
        if(transcodingType != -1) {
            paramMap.put("transcodingType", String.valueOf(transcodingType));

        }
        // Volley policy of a 5000 ms timeout, 0 retries and a 1.0 backoff multiplier, so a slow
        // request fails after a single attempt.
        DefaultRetryPolicy request = new DefaultRetryPolicy(5000, 0, 1.0f);
        String url = UrlUtils.buildSignedUrl(mContext, AppConfig.vrBackUrl + "/video/getPlayUrl", paramMap);
        getHttpService().get(url, this, isUseSession(), true, request);
    }

    public void handleResponse(JSONObject response) {
        String errorMsg = context.getString(R.string.net_error);
        // A response with no callback also lands in onErrorResponse, which then returns without
        // doing anything.
        if (response != null && callback != null) {
            callback.onResponse(response);
        } else {
            onErrorResponse(-4, errorMsg);
        }
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMsg) {
        if (callback == null) {
            return;
        }
        callback.onErrorResponse(errorCode, errorMsg);
    }

    @NonNull
    @Override
    public String getApiName(@NonNull Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_aliplayurl);
    }
}
