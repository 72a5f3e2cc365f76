/*
 * Reports playback progress and deletes history entries through form POSTs to the play-log
 * backend. On a successful reply it updates VideoCache and broadcasts a local "videoChanged"
 * intent. reportPlay and deletePlayLogs both store the video id on the instance, and
 * handleResponse reads it back. A second call made before the first reply therefore overwrites the
 * id the reply will use. The callback is optional: the one-argument constructor passes null, and
 * results are then dropped.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报播放日志的逻辑
 */
public class PlayLogInteractor extends BaseInteractor implements ResponseCallback {

    /**
     * Id from the most recent request, read back by handleResponse when the reply comes in.
     */
    private String videoId;
    /**
     * Set by deletePlayLogs and never cleared. After one delete, every later success on this
     * instance passes false to updatePlayState.
     */
    private boolean deleting;
    /**
     * Hides the base field. This one keeps the context as passed in, while super.context holds its
     * application context. Requests, prefs and broadcasts use super.context; only the analytics
     * call uses this one.
     */
    Context context;

    @Override
    public void onResponse(Object body) {
        handleResponse((JSONObject) body);
    }

    public PlayLogInteractor(Context context, ResponseCallback callback) {
        // getApplicationContext is called on the argument, so a null context throws here.
        super(context.getApplicationContext(), callback);

        this.context = context;
    }

    public PlayLogInteractor(Context context) {
        super(context.getApplicationContext(), null);

        this.context = context;
    }



    public void reportPlay(String tid, String videoId, int position, int elapsedTime, int duration, boolean ymflag) {

        this.videoId = videoId;

        String description = super.context.getString(R.string.net_error);
        VideoHistory user = PlayerPrefs.getCurrentUser(super.context);

        Map<String, String> paramMap = getBaseParams();
        paramMap.put("appStartTime", String.valueOf(Youku.getInstance().getLaunchTime()));
        if (null != tid) {
            paramMap.put("tid", tid);
        }

        paramMap.put("videoID", videoId);
        // Milliseconds become whole seconds through integer division; for example, elapsedTime
        // 45999 sends "45".
        paramMap.put("seconds", ""+elapsedTime/1000);

        // percent is sent only when both times are positive, and it is rounded half-up to two
        // places: 45000 of 60000 gives 0.75 and sends "0.75".
        if ((elapsedTime > 0) && (duration > 0))
            paramMap.put("percent", (new BigDecimal((float) elapsedTime / duration).setScale(2,BigDecimal.ROUND_HALF_UP).toString()));

        if ((null != user) && (!CommonUtils.isStringEmpty(user.getTitle())))
            paramMap.put("userID", user.getTitle());
        else
            paramMap.put("userID", "");

        // ymflag requests go to playVideoYM with no quitPoint and no analytics call.
        if(ymflag) {
            ServiceLocator.getHttpService(super.context).post(AppConfig.vrBackUrl + "/playlog/playVideoYM", paramMap, this);
        }
        else{
            Logger.debug("ReportPlayLogPlayVideo", "postVideoPlayTime position: " + position);

            // The comparison is in whole seconds. With duration 60000, position 60000 gives 60 <=
            // 60 and quitPoint "0", while position 59500 gives 59 and quitPoint "59".
            if (duration/1000 <= position/1000){        // 播放结束时,退出点设为0
                paramMap.put("quitPoint", "0");
            }

            else {
                paramMap.put("quitPoint", String.valueOf(position / 1000));
            }


            ServiceLocator.getHttpService(super.context).post(AppConfig.vrBackUrl + "/playlog/playVideo", paramMap, this);

            // Fired right after the POST is queued, without waiting for the reply.
            AnalyticsReporter.videoPlayTimeYm(context);
        }

    }

    /**
     * 发送删除历史记录的 post 请求 playlog 接口
     */
    public void deletePlayLogs(String videoId) {

        deleting = true;
        this.videoId = videoId;

        String description = super.context.getString(R.string.net_error);
        VideoHistory user = PlayerPrefs.getCurrentUser(super.context);

        // Unlike the other requests, deletion starts from an empty map, so none of the common
        // parameters are sent.
        Map<String, String> paramMap = new HashMap<String, String>();
        if ((null != user) && (!CommonUtils.isStringEmpty(user.getTitle())))
            paramMap.put("userID", user.getTitle());
        else
            paramMap.put("userID", "");

        paramMap.put("vids", videoId);

        ServiceLocator.getHttpService(super.context).post(AppConfig.vrBackUrl + "/playlog/deletePlaylogs", paramMap, this);
    }

    /**
     * 处理发送日志所返回的东西
     */
    public void handleResponse(JSONObject body) {

        int code = -4;
        String description = super.context.getString(R.string.net_error);
        if (null != body) {

            HttpResponse httpResponse = JSON.parseObject(body.toString(), HttpResponse.class);

            if ((null != httpResponse) && (httpResponse.getCode() == 1)) {

                // After a report the video is marked played, and after a delete it is marked
                // unplayed. The broadcast carries the id so listeners can refresh that video.
                VideoCache.updatePlayState(videoId, !deleting);
                Intent intent = new Intent("com.youku.vr.lite.videoChanged");
                intent.putExtra("changed_by", "play");
                intent.putExtra("videoId", videoId);
                LocalBroadcastManager.getInstance(super.context).sendBroadcast(intent);

                if (null != callback) {
                    // The callback only receives true; the reply body is not passed on.
                    callback.onResponse(true);
                }

                return;
            }

            if (null != httpResponse) {
                code = httpResponse.getCode();
                description = httpResponse.getMsg();
            }
        }

        // Reached with -4 and the network-error text when the body is null or unreadable, and with
        // the server's code and msg otherwise.
        onErrorResponse(code, description);
    }

    @Override
    public void onErrorResponse(int code, String description) {
        if (null != callback) {
            callback.onErrorResponse(code, description);
        }
    }

    @NonNull
    @Override
    public String getApiName(Context context) {
        if (null == context)
            return "";
        return context.getResources().getString(R.string.http_playvideo);
    }
}
