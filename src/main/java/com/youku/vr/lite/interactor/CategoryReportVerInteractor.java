/*
 * Sends a category's version number for the current user to the backend and reports whether the
 * server accepted it. reportVersion posts a plain form map, unsigned and without the base
 * parameters, with this object as the reply handler. handleResponse then turns the reply into
 * either callback.onResponse(true) or an error code and message.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//上报category版本信息
public class CategoryReportVerInteractor extends BaseInteractor implements ResponseCallback {

    private Context context;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public CategoryReportVerInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        this.context = context;
    }

    public void reportVersion(String categoryId, int ver) {
        VideoHistory cu = PlayerPrefs.getCurrentUser(context);
        // A fresh map is used instead of getBaseParams(), so only userID, categoryID and ver are
        // posted.
        Map<String, String> map = new HashMap<>();

        if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
            map.put("userID", cu.getTitle());
        } else {
            map.put("userID", "");
        }

        // The string concatenation turns a null categoryId into the text null rather than failing.
        map.put("categoryID", "" + categoryId);
        map.put("ver", "" + ver);
        // The request goes to the bare URL with no signing step, unlike the GET requests in this
        // package.
        String url = AppConfig.vrBackUrl + "/category/reportVer";
        ServiceLocator.getHttpService(context).post(url, map, this);
    }

    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            // Success is signalled as Boolean true; the server's result body is not passed on.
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
        return context != null ? context.getResources().getString(R.string.http_categoryreportver) : "";
    }
}
