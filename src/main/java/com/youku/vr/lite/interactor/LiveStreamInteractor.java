/*
 * Loads the live stream addresses for a zid and converts a successful reply with parseLivePlayInfo
 * before handing it to the callback. loadLiveStreams signs a GET to the multi-stream endpoint with
 * this object as the handler. The HTTP layer calls onResponse, which casts the reply and delegates
 * to handleResponse. Code 0 marks success. Any other code from a mapped reply is forwarded with
 * the server's message, and a null reply gives -4 with the net_error text.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

/**
 * 直播多清晰度流地址接口
 *
 */
public class LiveStreamInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public LiveStreamInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
    }

    public void loadLiveStreams(@NonNull String zid) {
        Map<String, String> paramMap = getBaseParams();
        paramMap.put("zid", zid);
        // Signs with the inherited context, since this class keeps no separate mContext.
        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/live/multiStream", paramMap);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true);
    }

    /**
     * fastjson is used here only to read the code and message; the stream data itself is read by
     * parseLivePlayInfo.
     */
    public void handleResponse(JSONObject response) {
        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 0) {

                if (callback != null) {
                    // parseLivePlayInfo receives the whole response object, not httpResponse.getData().
                    callback.onResponse(parseLivePlayInfo(response));
                }
                // Returns even without a callback, so a success with no callback reports nothing.
                return;
            } else if (httpResponse != null) {
                // Codes other than 0, including 1, count as errors for this endpoint.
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
        return context == null ? "" : context.getResources().getString(R.string.http_liveplay);
    }
}
