/*
 * loadUserVideos fixes the page length and delegates to loadUserVideosPaged. That method builds a
 * signed GET with the current user's title, the followed user's id, the sort order, page number pn
 * and page length pl. The reply returns through onResponse to handleResponse. On code 1 with a
 * result, the reply's tid is first saved to the "profiles" store, and then parseContentList turns
 * the result into the list given to the callback. Other replies forward the server's code and
 * message through onErrorResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

/**
 * Requests one page of a followed user's videos and hands the callback a ContentList on success,
 * or an error code and message otherwise.
 */
public class UserVideosInteractor extends BaseInteractor implements com.youku.vr.lite.service.callback.ResponseCallback {

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public UserVideosInteractor(Context context, com.youku.vr.lite.service.callback.ResponseCallback listener) {
        super(context, listener);
    }

    /**
     * pn and orderBy pass through unchanged; for example, pn 2 sends pn=2 and pl=20.
     */
    public void loadUserVideos(String focusUserId, int pn, int orderBy) {
        // default page size of 20
        loadUserVideosPaged(focusUserId, pn, 20, orderBy);
    }

    public void loadUserVideosPaged(String focusUserId, int pn, int pl, int orderBy) {
        Map<String, String> paramMap = getBaseParams();
        // With no stored user or no title, userID is sent as an empty string, so the key is always
        // present.
        VideoHistory user = PlayerPrefs.getCurrentUser(context);

        if (user != null && user.getTitle() != null) {
            paramMap.put("userID", user.getTitle());
        } else {
            paramMap.put("userID", "");
        }
        paramMap.put("orderBy", String.valueOf(orderBy));
        paramMap.put("focusUserID", focusUserId);
        paramMap.put("pn", String.valueOf(pn));
        paramMap.put("pl", String.valueOf(pl));
        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/subscribe/findUserVideos", paramMap);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false, this);
    }

    public void handleResponse(JSONObject response) {
        // -4 with the net_error text is what the callback gets when no response arrived.
        int errorCode = -4;
        String errorMsg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            // Code 1 with a null result is not success: it takes the else branch and forwards code
            // 1 with the server's message.
            if (httpResponse != null && httpResponse.getCode() == 1 && httpResponse.getResult() != null) {
                String nextTid = httpResponse.getTid();
                com.alibaba.fastjson.JSONObject jsonObject = httpResponse.getResult();
                // The key is the runtime simple class name plus "_tid", here
                // "UserVideosInteractor_tid". It is written before the callback runs, so code
                // reading it from the callback sees the new value.
                CommonUtils.saveString(context, getClass().getSimpleName() + "_tid", nextTid, "profiles");
                // parseContentList receives only the result object, not the full reply.
                ContentList contentList = parseContentList(jsonObject);
                if (callback != null) {
                    callback.onResponse(contentList);
                }
                return;
            } else {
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
        return context == null ? "" : context.getResources().getString(R.string.http_find_user_video);
    }
}
