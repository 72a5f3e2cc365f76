/*
 * Loads one video by vid and hands the callback a Video filled from the result's "data" object.
 * loadVideoByVid adds the stored user id as accessUserID, signs a GET, and registers this object
 * as the handler. Replies come back through onResponse into handleResponse. On code 1 with data, a
 * new Video is filled by updateFrom using the user's format-rate setting, then given the result's
 * "type". Code 1 without data yields -4 with net_error, and other codes forward the server's code
 * and message.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

public class VideoByVidInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {
    private Context mContext;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public VideoByVidInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
        this.mContext = context;
    }

    public void loadVideoByVid(String vid) {
        Map<String, String> paramMap = getBaseParams();
        paramMap.put("vid", vid);

        String accessUserID = PlayerPrefs.getUserId(mContext);
        // The accessUserID key is always sent; a null or empty stored id becomes an empty string.
        if (accessUserID != null && !CommonUtils.isStringEmpty(accessUserID)) {
            paramMap.put("accessUserID", accessUserID);
        } else {
        	paramMap.put("accessUserID", "");
        }
        
        String url = UrlUtils.buildSignedUrl(mContext, AppConfig.vrBackUrl + "/video/getVideoByVid", paramMap);
        ServiceLocator.getHttpService(mContext).get(url, this, isUseSession(), false, this);
    }

    public void handleResponse(JSONObject response) {
        int errorCode = -4;
        // Uses the mContext kept by this class for the string, as loadVideoByVid does for signing
        // and the HTTP service.
        String errorMsg = mContext.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                // A null result or a missing "data" key both give null here, which leads to the -4
                // branch.
                com.alibaba.fastjson.JSONObject jsonObj = httpResponse.getResult() == null ? null : httpResponse.getResult().getJSONObject("data");
                if (jsonObj != null) {
                    Video video = new Video();
                    // fastjson's getIntValue yields 0 when "type" is absent, so such a video gets
                    // type 0.
                    int type = httpResponse.getResult().getIntValue("type");
                    // The format rate is read from PlayerPrefs on each reply, so a setting change
                    // applies to the next video loaded.
                    video.updateFrom(jsonObj, PlayerPrefs.getFormatRate(mContext), mContext);
                    video.setType(type);
                    if (callback != null && video != null) {
                        callback.onResponse(video);
                    }
                    return;
                } else {
                    // The message stays the net_error text, since the server's message is not read
                    // on this path.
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
        return context == null ? "" : context.getResources().getString(R.string.http_getvideobyvid);
    }
}
