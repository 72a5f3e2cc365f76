/*
 * Asks the backend to send an SMS verification code to a phone number and reports success as
 * Boolean true. sendCode DES-encrypts the number with DesCipher, adds bizType, signs the URL and
 * sends a GET. The GET carries the session flag enabled by the constructor and uses a 5000 ms,
 * no-retry Volley policy. handleResponse answers code 1 with onResponse(true). Other codes pass
 * the server's code and message to onErrorResponse, and a null body sends -4 with the
 * network-error text.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.DesCipher;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class SendCodeInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public SendCodeInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        setUseSession(true);
        this.context = context;
    }

    public void sendCode(String phoneNum, String bizType) {
        Map<String, String> params = getBaseParams();
        params.put("mobile", DesCipher.encryptDes(phoneNum));
        params.put("bizType", bizType);
        String signedUrl = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/youku/user/sendCode", params);

        // The 5000 ms timeout with 0 retries means the code request is sent only once.
        getHttpService().get(signedUrl, this, isUseSession(), true, new com.android.volley.DefaultRetryPolicy(5000, 0, 1.0f));
    }

    public void handleResponse(JSONObject response) {
        int code = -4;
        String msg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            // The success branch also needs a callback. Without one, a code-1 reply takes the else
            // branch into onErrorResponse, which then does nothing because the callback is null.
            if (httpResponse != null && httpResponse.getCode() == 1 && callback != null) {
                callback.onResponse(true);
                return;
            } else if (httpResponse != null) {
                code = httpResponse.getCode();
                msg = httpResponse.getMsg();
            }
        }
        onErrorResponse(code, msg);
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

        return context.getResources().getString(R.string.http_sendmsg);
    }
}
