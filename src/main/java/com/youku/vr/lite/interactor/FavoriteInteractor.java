/*
 * Adds or removes one video from the current user's favorites by posting to one of two backend
 * endpoints, chosen by the favorite state the caller passes in. toggleFavorite stores the video id
 * and that prior state in fields. handleResponse, reached through onResponse when the HTTP service
 * answers, uses them to flip the cached favorite flag, record an analytics event for the screen
 * set by category, and broadcast a local videoChanged intent. A null reply or a reply code other
 * than 1 goes to the listener's onErrorResponse. Only one videoId and state are held, so a second
 * toggle before the first answer replaces them.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

public class FavoriteInteractor extends BaseInteractor implements
        ResponseCallback {
    /**
     * Holds the state before the toggle, not after; the reply handler stores and reports its
     * negation.
     */
    private boolean isFavorited;
    /**
     * Chooses which analytics call updateLocalFavorite makes: 1, 2 or 3; -1 or any other value
     * records nothing.
     */
    private int category = -1;
  private String videoId;


  public FavoriteInteractor(Context context, ResponseCallback listener, int category) {
        // The application context is stored instead of the caller's, so the instance holds no
        // reference to an activity.
        super(context.getApplicationContext(), listener);
        this.category = category;
    }

    /**
     * isFavorited is the current state: false posts collectVideo and true posts discardVideo. A
     * non-null adId is also sent as traceID.
     */
    public void toggleFavorite(String videoId, boolean isFavorited, String adId) {
        this.isFavorited = isFavorited;
      this.videoId=videoId;

      String errorMsg = context.getString(R.string.net_error);

        Map<String, String> params = getBaseParams();
        params.put("videoID", videoId);

        // userID is the current user's title, or an empty string when there is no user or the
        // title is empty; the request is sent either way.
        VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
        if (currentUser != null && !CommonUtils.isStringEmpty(currentUser.getTitle())) {
            params.put("userID", currentUser.getTitle());
        } else {
            params.put("userID", "");
        }
        if (adId != null) {
            params.put("traceID", adId);
        }

        if (!isFavorited) {
            ServiceLocator.getHttpService(context).post(AppConfig.vrBackUrl + "/favorite/collectVideo", params, this);
        } else {
            ServiceLocator.getHttpService(context).post(AppConfig.vrBackUrl + "/favorite/discardVideo", params, this);
        }

    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onErrorResponse(errorCode, errorMessage);
        }
    }

    /**
     * Code -4 with the net_error text is the result for a null reply. A parsed reply with a code
     * other than 1 supplies its own code and message. Success also needs the videoId that
     * toggleFavorite set.
     */
    public void handleResponse(JSONObject response) {
        String errorMsg = context.getString(R.string.net_error);
        int code = -4;

        if (response != null) {
            HttpResponse resp = JSON.parseObject(response.toString(), HttpResponse.class);

            if (resp != null && resp.getCode() == 1 && videoId != null) {

                //1.更新缓存
                VideoCache.updateFavorite(videoId, !isFavorited);

                // Passes the new state: for example, toggling with isFavorited=false records a
                // like of true.
                updateLocalFavorite(!isFavorited);

                //2.通知更新
                Intent intent=new Intent("com.youku.vr.lite.videoChanged");
                // The changed_by and videoId extras tell receivers of videoChanged what caused the
                // change and which video it affects.
                intent.putExtra("changed_by", "favorite");
                intent.putExtra("videoId",videoId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                if (callback != null) {
                    // The listener receives Boolean true, not the parsed reply.
                    callback.onResponse(true);
                }
                return;
            } else {
                if (resp != null) {
                    code = resp.getCode();
                    errorMsg = resp.getMsg();
                }
            }
        }// #end if

        onErrorResponse(code, errorMsg);

    }// #end method handleResponse

    /**
     * Categories 1, 2 and 3 map to the hot pages, player and editor's choice like events; any
     * other value does nothing.
     */
    public void updateLocalFavorite(boolean favorite) {
        switch (category) {
            case 1:
                AnalyticsReporter.hotPagesLike(context, favorite);
                break;
            case 2:
                AnalyticsReporter.playerLike(context, favorite);
                break;
            case 3:
                AnalyticsReporter.editorChoiceLike(context, favorite);
                break;
        }
    }


    @Override
    @NonNull
    public String getApiName(Context context) {
        // Returns an empty string when the context is null.
        return context == null ? "" : context.getResources().getString(R.string.http_favorite);
    }
}
