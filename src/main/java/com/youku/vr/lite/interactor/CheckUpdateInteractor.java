/*
 * Asks the backend for the latest app release for this install's base version and passes the
 * parsed UpdateInfo to the caller's callback. checkUpdate signs a GET to /app/lastApp and
 * registers this object as the listener, so the HTTP service calls onResponse, which casts the
 * reply and hands it to handleResponse. A server code of 1 with a non-null result produces a
 * successful callback. Any other outcome goes through onErrorResponse, carrying the server's code
 * and message, or -4 and the localized network-error text when there is no parseable body.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.UpdateInfo;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class CheckUpdateInteractor extends BaseInteractor implements ResponseCallback {

    private Context context;

    @Override
    public void onResponse(Object o) {
        // The HTTP service must deliver an org.json JSONObject here; any other type throws
        // ClassCastException.
        handleResponse((JSONObject) o);
    }

    public CheckUpdateInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        this.context = context;
    }

    public void checkUpdate() {
        Map<String, String> params = getBaseParams();
        // The version sent is the base version name, so the backend compares its latest release
        // against that value.
        String baseVersionName = Youku.getInstance().getBaseVersionName();
        params.put("version", baseVersionName);
        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/app/lastApp", params);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
    }

    public void handleResponse(JSONObject response) {
        // These defaults are used when the body is null or cannot be parsed. They are replaced by
        // the server's code and msg only when a parsed reply carries a code other than 1.
        int code = -4;
        String errorString = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                com.alibaba.fastjson.JSONObject result = httpResponse.getResult();
                if (result != null) {
                    if (callback != null) {
                        callback.onResponse(parseUpdateInfo(result));
                    }
                    // This returns even when no callback is set, so a successful reply never falls
                    // through to the error path.
                    return;
                }
            } else if (httpResponse != null) {
                code = httpResponse.getCode();
                errorString = httpResponse.getMsg();
            }
        }
        onErrorResponse(code, errorString);
    }

    @Override
    public void onErrorResponse(int code, String msg) {
        if (callback != null) {
            callback.onErrorResponse(code, msg);
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        String apiName = "";
        if (context == null) {
            return apiName;
        }

        return context.getResources().getString(R.string.http_update);
    }

    private UpdateInfo parseUpdateInfo(com.alibaba.fastjson.JSONObject resultObject) {

        if (resultObject == null) {
            return null;
        }

        return JSON.parseObject(resultObject.toString(), UpdateInfo.class);

    }

}
