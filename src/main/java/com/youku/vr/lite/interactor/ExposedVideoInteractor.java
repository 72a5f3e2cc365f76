/*
 * Posts the ids of videos that have been shown to the backend, with optional trace ids and display
 * order, and reports whether the server accepted them. reportExposedVideos sends nothing when
 * videoIds is null; otherwise it posts the base parameters plus the current user, with this object
 * receiving the reply. handleResponse signals success as Boolean true and routes every other
 * outcome through onErrorResponse to the callback.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

//上报已经曝光过的视频
public class ExposedVideoInteractor extends BaseInteractor implements ResponseCallback {

    public ExposedVideoInteractor(Context context, ResponseCallback callback) {
        // Only the application context reaches the base class, which supplies the context field
        // used by the methods below.
        super(context.getApplicationContext(), callback);
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void reportExposedVideos(String id, String videoIds, String traceIDs, String order) {
        String errorMessage;
        // A null videoIds sends no request, and the callback is never called.
        if (videoIds != null) {
            errorMessage = context.getString(R.string.net_error);
            Map<String, String> map = getBaseParams();
            // videoIds is sent as one string under vids; nothing is split or joined here.
            map.put("vids", videoIds);

            // tid, traceIDs and orders are each added only when non-null, so absent values never
            // reach the server.
            if (id != null) {
                map.put("tid", id);
            }

            VideoHistory cu = PlayerPrefs.getCurrentUser(context);
            if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
                map.put("userID", cu.getTitle());
            } else {
                map.put("userID", "");
            }
            if (traceIDs != null) {
                // 上报traceIDs
                map.put("traceIDs", traceIDs);
            }

            if (order != null) {
                // 上报视频曝光顺序
                map.put("orders", order);
            }
            // Posted to the bare URL without signing, although the map still carries the base
            // parameters.
            String url = AppConfig.vrBackUrl + "/playlog/exposedVideo";
            ServiceLocator.getHttpService(context).post(url, map, this);
        }
    }

    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            // Only code 1 is success, reported as Boolean true; the server's result body is
            // discarded.
            if (httpResponse != null && httpResponse.getCode() == 1) {
                if (callback != null) {
                    callback.onResponse(true);
                }
                return;
            } else if (httpResponse != null) {
                // A parsed reply with any other code forwards the server's code and message
                // instead of the -4 default.
                errorCode = httpResponse.getCode();
                errorMessage = httpResponse.getMsg();
            }
        }

        onErrorResponse(errorCode, errorMessage);
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        // With no callback, failures are dropped silently.
        if (callback != null) {
            callback.onErrorResponse(errorCode, errorMessage);
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_exposedvideo);
    }
}
