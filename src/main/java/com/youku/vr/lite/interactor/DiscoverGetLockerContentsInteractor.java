/*
 * Fetches one page of a given locker's contents as a signed GET and gives the parsed ContentList
 * to the callback, with no caching. loadLockerContents builds the query from the base parameters,
 * the current user, the locker id and paging. The HTTP reply returns through onResponse into
 * handleResponse. A parse failure is only logged, so the callback can receive a null list as a
 * success; server errors go to onErrorResponse, which forwards them unchanged.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

public class DiscoverGetLockerContentsInteractor extends BaseInteractor implements ResponseCallback {

    /**
     * Holds the same object as the base-class callback; this class itself reads callback, not
     * listener.
     */
    ResponseCallback listener;
    Context context;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public DiscoverGetLockerContentsInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        this.context = context;
        listener = callback;
    }

    public void loadLockerContents(String lockerID) {
        // Default paging: page 0 with 20 items.
        loadLockerContents(0, 20, lockerID);
    }

    public void loadLockerContents(int pageNumber, int pageSize, String lockerID) {
        Map<String, String> map = getBaseParams();
        VideoHistory cu = PlayerPrefs.getCurrentUser(context);
        if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
            map.put("userID", cu.getTitle());
        } else {
            map.put("userID", "");
        }

        map.put("lockerID", lockerID);
        map.put("pn", String.valueOf(pageNumber));
        map.put("pl", String.valueOf(pageSize));

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/discover/getLockerContents", map);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
    }

    @Override
    @NonNull
    public String getApiName(@NonNull Context context) {
        return null;
    }


    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            // A code-1 reply with a null result is reported as an error carrying code 1.
            if (httpResponse != null && httpResponse.getCode() == 1 && httpResponse.getResult() != null) {
                com.alibaba.fastjson.JSONObject nativeObj = httpResponse.getResult();
                ContentList contentList = null;

                try {
                    contentList = parseContentList(nativeObj);
                } catch (Exception ex) {
                    Logger.warn("DiscoverGetLockerContentsInteractor warning:::" + ex.getMessage());
                }

                // A parse exception does not become an error here: contentList stays null and is
                // still delivered through onResponse.
                if (callback != null) {
                    callback.onResponse(contentList);
                }
                return;
            } else if (httpResponse != null) {
                errorCode = httpResponse.getCode();
                errorMessage = httpResponse.getMsg();
            }
        }

        onErrorResponse(errorCode, errorMessage);
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        // There is no null check here, so errors require a non-null callback to have been passed
        // to the constructor.
        callback.onErrorResponse(errorCode, errorMessage);
    }
}
