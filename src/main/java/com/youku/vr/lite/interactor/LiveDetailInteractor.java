/*
 * Fetches the detail of a live room by zid and hands the callback a LiveVideo built from the
 * reply's data. loadLiveDetail signs a GET and registers this object as the handler, and replies
 * come back through onResponse into handleResponse. On success the data object is used twice:
 * fastjson maps its text onto LiveVideo, then checkSwitchField receives the same raw data. Other
 * codes forward the server's code and message. A null reply, or one fastjson maps to null, yields
 * -4 with net_error.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

public class LiveDetailInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {
    Context mContext;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public LiveDetailInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
        this.mContext = context;
    }

    /**
     * zid is put into the parameter map as given, without a null check here.
     */
    public void loadLiveDetail(@NonNull String zid) {
        Map<String, String> paramMap = getBaseParams();
        paramMap.put("zid", zid);
        String url = UrlUtils.buildSignedUrl(mContext, AppConfig.vrBackUrl + "/live/detail", paramMap);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true);
    }

    public void handleResponse(JSONObject response) {

        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);
        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            // Success for this endpoint is code 0, whereas FocusUserInteractor and the login
            // interactors accept 1.
            if (httpResponse != null && httpResponse.getCode() == 0) {

                // With no callback or no data, the error path runs with -4 and the net_error text.
                if (callback != null && httpResponse.getData() != null) {
                    LiveVideo liveVideo = JSON
                            .parseObject(httpResponse.getData().toString(),
                                    LiveVideo.class);
                    // Runs after parseObject on the same raw data, so it works on the
                    // already-mapped liveVideo before the callback sees it.
                    liveVideo.checkSwitchField(httpResponse.getData());
                    callback.onResponse(liveVideo);
                    return;
                } else {
                    errorCode = -4;
                }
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
        return context == null ? "" : context.getResources().getString(R.string.http_livedetail);
    }
}
