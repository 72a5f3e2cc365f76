/*
 * Reports a live viewing event for a zid, sending a status, the seconds watched, the app launch
 * time and the current user's title. reportLivePlay builds a signed GET and passes this object
 * both as the response handler and as the final argument to get. Replies go through onResponse to
 * handleResponse. That method reads the code and message inside a try, then calls the callback
 * only for code 1 and sends everything else to onErrorResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

/**
 * 视频播放记录上报
 *
 */
public class LiveWatchReportInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public LiveWatchReportInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
    }

    public void reportLivePlay(String zid, int status, int seconds) {
        Map<String, String> paramMap = getBaseParams();
        VideoHistory user = PlayerPrefs.getCurrentUser(context);

        // With no stored user or no title, userID is sent as an empty string rather than omitted.
        if (user != null && user.getTitle() != null) {
            paramMap.put("userID", user.getTitle());
        } else {
            paramMap.put("userID", "");
        }
        paramMap.put("zid", zid);
        paramMap.put("status", String.valueOf(status));
        paramMap.put("seconds", String.valueOf(seconds));
        // Read on each call from the Youku singleton and sent as a decimal string.
        paramMap.put("appStartTime", String.valueOf(Youku.getInstance().getLaunchTime()));
        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/playlog/playLive", paramMap);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false, this);
    }



    public void handleResponse(JSONObject response) {
        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);

        // A null reply makes response.toString() throw, and a null mapping makes getCode() throw.
        // The catch swallows both, so either case leaves -4 with net_error.
        try {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            errorCode = httpResponse.getCode();
            errorMsg = httpResponse.getMsg();
        } catch (Exception e) {
        }

        // Success is code 1, and the callback receives that code itself. Without a callback even a
        // success goes to onErrorResponse, which then does nothing.
        if (errorCode == 1 && callback != null) {
            callback.onResponse(errorCode);
        } else {
            onErrorResponse(errorCode, errorMsg);
        }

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
        return context == null ? "" : context.getResources().getString(R.string.http_livewatchreport);
    }
}
