/*
 * Sends a one-shot report to the play-log backend when a video fails to play. The report is a
 * signed GET built from the common parameters plus the failure details. Replies are routed back to
 * this object, but this class does not act on them or call the callback it was given.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报播放错误日志的逻辑
 */
public class PlayFailedInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object body) {
        // The body is cast to org.json's JSONObject, so the HTTP service must deliver that type
        // here.
        handleResponse((JSONObject) body);
    }

    public PlayFailedInteractor(Context context, ResponseCallback callback) {
        super(context, callback);

        this.context = context;
    }

    /**
     * 上报视频播放失败的请求
     * @param vid 视频 vid
     * @param playErrCode 错误码
     * @param playType 播放视频的类型
     * @param sessionId 未使用
     * @param sourceRs 来源
     * @param videoTitle 播放的视频名
     */
    public void reportPlayFailed(String vid, String playErrCode,String playType, String sessionId, String sourceRs, String videoTitle){

        Map<String, String> paramMap = getBaseParams();
        // The failure details are added on top of the common parameters, so the report also
        // carries platform, version and device guid.
        paramMap.put("videoID", vid);
        paramMap.put("errCode", playErrCode);
        paramMap.put("source", sourceRs);
        paramMap.put("title", videoTitle);
        paramMap.put("playType",playType);

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/playlog/playFailed", paramMap);
        // This object is passed as the listener, so any reply lands in handleResponse or
        // onErrorResponse below.
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true);
    }

    @NonNull
    @Override
    public String getApiName(@NonNull Context context) {
        return null;
    }

    public void handleResponse(JSONObject body) {

    }

    @Override
    public void onErrorResponse(int code, String description) {

    }
}
