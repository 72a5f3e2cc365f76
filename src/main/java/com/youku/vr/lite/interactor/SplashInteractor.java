/*
 * Fetches bootstrap data with a signed GET built from the common parameters only, and passes the
 * reply's result object to the callback. Network-level failures reach the callback through
 * onErrorResponse. A reply that has no result object produces no callback at all.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.SplashManager;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class SplashInteractor extends BaseInteractor implements ResponseCallback {

    Context context;
    SplashManager splashManager;

    @Override
    public void onResponse(Object body) {
        handleResponse((JSONObject) body);
    }

    public SplashInteractor(Context context, ResponseCallback callback, SplashManager splashManager) {
        super(context, callback);

        this.context = context;
        this.splashManager = splashManager;
    }

    /**
     * 获取bootstrap数据
     */
    public void fetchBootstrap() {

        Map<String, String> paramMap = getBaseParams();

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/breadcrumb/getBootstrap", paramMap);

        // This object serves both as the response listener and as the fifth argument to get.
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true,this);
    }

    @NonNull
    @Override
    public String getApiName(@NonNull Context context) {
        // Unlike the other interactors, there is no null check on context here, which matches the
        // NonNull annotation.
        return context.getResources().getString(R.string.operate_splash);
    }

    public void handleResponse(JSONObject body) {

        context.getString(R.string.net_error);
        if (null != body) {

            // The result is forwarded as a raw fastjson JSONObject rather than a model. The
            // response code is not checked, so any reply with a result is passed on as success.
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(body.toString(), HttpResponse.class).getResult();

            if ((null != result) && (null != callback)) {
                callback.onResponse(result);
            }
        }
    }

    @Override
    public void onErrorResponse(int code, String description) {
        if (null != callback) {
            callback.onErrorResponse(code, description);
        }
    }

}
