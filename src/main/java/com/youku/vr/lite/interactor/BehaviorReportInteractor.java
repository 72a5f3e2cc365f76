/*
 * Reports a user's action on a video to the backend as a signed GET, then passes the outcome to
 * the caller's callback. The three reportBehavior overloads all lead into the four-argument one.
 * It builds the query from the base parameters, the current user and the video, and gives the URL
 * to the HTTP service with this object as the reply handler. The reply comes back through
 * onResponse into handleResponse. There it is parsed into an HttpResponse, and either that object
 * or an error code and message goes to the stored callback.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

//调用接口上报用户行为通知后台
public class BehaviorReportInteractor extends BaseInteractor implements ResponseCallback {
    /**
     * Kept here for reading the current user and string resources; the same context is also handed
     * to the base class.
     */
    private Context context;

    @Override
    public void onResponse(Object response) {
        // The cast expects the HTTP service to deliver an org.json JSONObject; any other type
        // throws ClassCastException here.
        handleResponse((JSONObject) response);
    }

    public BehaviorReportInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        this.context = context;
    }

    public void reportBehavior(@NonNull Video video, String behavior, String shareTo) {
        reportBehavior(video, behavior, shareTo, null);
    }

    /**
     * Maps a share-target index to its server token: 0 gives qq, 1 wechat_friend, 2 wechat_circle.
     * Any other value leaves the token null, so no shareTo parameter is sent.
     */
    public void reportBehavior(@NonNull Video video, String behavior, int shareTo) {
        String content = null;
        switch (shareTo) {
            case 0:
                content = "qq";
                break;
            case 1:
                content = "wechat_friend";
                break;
            case 2:
                content = "wechat_circle";
                break;
        }
        reportBehavior(video, behavior, content, null);
    }

    public void reportBehavior(@NonNull Video video, String behavior, String shareTo, String content) {
        // Despite the NonNull annotation, a null video sends nothing, and no callback ever fires
        // for that call.
        if (video != null) {
            Map<String, String> map = getBaseParams();

            VideoHistory cu = PlayerPrefs.getCurrentUser(context);
            // A missing user or an empty title still sends the userID key, with an empty string as
            // its value.
            if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
                map.put("userID", cu.getTitle());
            } else {
                map.put("userID", "");
            }

            map.put("action", behavior);
            map.put("videoID", video.getVideoID());

            // shareTo, content and traceID are added only when non-null, so absent values never
            // appear in the query.
            if (shareTo != null) {
                map.put("shareTo", shareTo);
            }
            if (content != null) {
                map.put("content", content);
            }

            if (video.getTraceID() != null) {
                map.put("traceID", video.getTraceID());
            }

            // Every parameter must be in the map before this call, because the map is handed to
            // buildSignedUrl here and not touched afterwards.
            String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/behavior/report", map);
            ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
        }
    }

    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        // Defaults used when the reply is null: code -4 and the localized net_error text.
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            // Only code 1 counts as success, and the whole HttpResponse is forwarded, not just its
            // result.
            if (httpResponse != null && httpResponse.getCode() == 1) {
                if (callback != null) {
                    callback.onResponse(httpResponse);
                }
                return;
            } else if (httpResponse != null) {
                // A parsed reply with any other code forwards the server's own code and message
                // instead of the defaults.
                errorCode = httpResponse.getCode();
                errorMessage = httpResponse.getMsg();
            }
        }

        onErrorResponse(errorCode, errorMessage);
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onErrorResponse(errorCode, errorMessage);
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_behavior_report);
    }
}
