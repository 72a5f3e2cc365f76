/*
 * Asks the backend where the current user last stopped a video and, if that position is positive,
 * broadcasts a seek intent so the player can resume there. requestLastQuit stores the caller's
 * duration for the reply handler and issues a signed GET. handleResponse, reached through
 * onResponse, multiplies the returned seconds and the stored duration by 1000 before sending them.
 * A null reply or a code other than 1 goes to the listener's onErrorResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

public class LastQuitInteractor extends BaseInteractor implements ResponseCallback  {
    /**
     * Stored by requestLastQuit for the broadcast, where it is multiplied by 1000 in whatever unit
     * the caller used.
     */
    double duration;

    public LastQuitInteractor(Context context, ResponseCallback responseCallback) {
        super(context, responseCallback);
    }

    public void requestLastQuit(String videoId, double duration) {
        this.duration = duration;
        Map<String, String> params = getBaseParams();

        VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
        if (currentUser != null && !CommonUtils.isStringEmpty(currentUser.getTitle())) {
            params.put("userID", currentUser.getTitle());
        } else {
            params.put("userID", "");
        }
        params.put("videoID", videoId);

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/playlog/findLastQuit", params);

        // This get call takes four arguments, unlike the five-argument form the other interactors
        // use.
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true);

    }

    @NonNull
    @Override
    public String getApiName(@NonNull Context context) {
        return null;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject response) {
        String errorMsg = context.getString(R.string.net_error);
        int code = -4;

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                com.alibaba.fastjson.JSONObject result = httpResponse.getResult();
                if (result != null) {
                    // fastjson's getIntValue returns 0 for a missing field, so an absent lastQuit
                    // counts as no saved position.
                    int lastQuitS = result.getIntValue("lastQuit");
                    if (lastQuitS > 0) {
                        Intent intent = new Intent("com.youku.vr.lite.video.seek.Changed");
                        Logger.debug("ReportPlayLogPlayVideo", "seek: " + lastQuitS * 1000);
                        // Example: a lastQuit of 75 gives an int seek extra of 75000, and a
                        // duration of 120.5 gives a double duration extra of 120500.0.
                        intent.putExtra("seek", lastQuitS * 1000);
                        intent.putExtra("duration", duration * 1000);
                        // Sent with context.sendBroadcast, a global broadcast, not through
                        // LocalBroadcastManager.
                        context.sendBroadcast(intent);

                        if (callback != null)
                            callback.onResponse(true);

                        return;
                    }
                }
                // A success reply with no position returns without calling the callback at all.
                return;

            } else {
                if (httpResponse != null) {
                    errorMsg = httpResponse.getMsg();
                    code = httpResponse.getCode();
                }
            }
        }
        onErrorResponse(code, errorMsg);
    }// #end method handleResponse

    @Override
    public void onErrorResponse(int code, String message) {
        if (callback != null)
            callback.onErrorResponse(code, message);
    }
}
