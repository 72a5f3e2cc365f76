/*
 * Loads pages of the current user's favorite videos from the backend and passes the parsed list to
 * the listener. Each load needs a current user with a non-empty title. The request is a signed
 * GET, and its answer returns through onResponse into handleResponse. A reply code of 1 is turned
 * into the result by parseVideoAndActions. Any other code, a null reply or a missing user ends in
 * the listener's onErrorResponse.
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
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

public class FavoriteListInteractor extends BaseInteractor implements ResponseCallback {
    /**
     * The caller's own context, used only to sign the URL; the inherited context field is used for
     * strings, prefs and the HTTP service.
     */
    Context callerContext;

    public FavoriteListInteractor(Context context, ResponseCallback listener) {
        super(context, listener);
        this.callerContext = context;
    }

    public void loadFirstPage() {
        // Pages are 1-based, with 20 items per page.
        loadPageWithSize(1, 20);
    }

    public void loadPage(int pageNumber) {
        loadPageWithSize(pageNumber, 20);
    }

    /**
     * Without a user title, no request is sent and the callback gets error -8 straight away.
     */
    public void loadPageWithSize(int pageNumber, int pageSize) {

        String errorMsg = context.getString(R.string.net_error);
        VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
        if (currentUser != null && !CommonUtils.isStringEmpty(currentUser.getTitle())) {

            Map<String, String> params = getBaseParams();
            params.put("pn", String.valueOf(pageNumber));
            params.put("pl", String.valueOf(pageSize));
            params.put("userID", currentUser.getTitle());
            String url = UrlUtils.buildSignedUrl(callerContext, AppConfig.vrBackUrl + "/favorite/findFavorVideos", params);
            // The fourth get argument is true only for page 1 and false for later pages. A page
            // number of 0 or less sends no request and never calls the listener.
            if (pageNumber == 1) {
                ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
            } else if (pageNumber > 1) {
                ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false, this);
            }

        } else {
            onErrorResponse(-8, errorMsg);
        }
    }


    public void handleResponse(JSONObject response) {
        String errorMsg = context.getString(R.string.net_error);
        int code = -4;

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);

            if (httpResponse != null && httpResponse.getCode() == 1) {
                if (callback != null) {
                    // Both flags passed to parseVideoAndActions are false here.
                    callback.onResponse(parseVideoAndActions(httpResponse.getResult(), false, false));
                }
                return;
            } else {
                if (httpResponse != null) {
                    code = httpResponse.getCode();
                    errorMsg = httpResponse.getMsg();
                }
            }
        }// #end if

        // Code -4 with net_error is what a null reply produces; a parsed failure passes on the
        // server's code and message.
        onErrorResponse(code, errorMsg);

    }// #end method handleResponse


    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onErrorResponse(errorCode, errorMessage);
        }
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        // Returns an empty string when the context is null.
        return context == null ? "" : context.getResources().getString(R.string.http_favoritelist);
    }
}
