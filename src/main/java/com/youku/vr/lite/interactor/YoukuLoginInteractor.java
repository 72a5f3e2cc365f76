/*
 * Signs in to the account backend either by user name and password or by phone number and SMS
 * code. Both are signed GETs to the same login path, with session use on and no retries. Every
 * reply is handled in handleResponse, which passes one of three things to the callback. It sends a
 * User on success and a Map of captcha data for code 2005. Otherwise it sends an error code and
 * message. Callers must check the type of the object passed to onResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.DesCipher;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YoukuLoginInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object body) {
        handleResponse((JSONObject) body);
    }

    public YoukuLoginInteractor(Context context, ResponseCallback callback) {
        super(context, callback);

        // Set in the constructor, so both login methods send their request with session use on.
        setUseSession(true);
        this.context = context;
    }

    /**
     * 优酷帐号密码登录
     */
    public void loginByPassword(String userName, String password, String captchaCode, String captchaKey) {

        Map<String, String> paramMap = getBaseParams();
        // The user name goes through DesCipher.encryptDes and the password through
        // CommonUtils.getMd5 before being added, so neither raw value is put in the map.
        paramMap.put("passport", DesCipher.encryptDes(userName));
        paramMap.put("password", CommonUtils.getMd5(password));

        // Captcha fields are added only when both are non-empty. A call without them sends
        // neither, and a retry can send the key received in an earlier 2005 reply.
        if((!TextUtils.isEmpty(captchaCode)) && (!TextUtils.isEmpty(captchaKey))){
            paramMap.put("captchaCode",captchaCode);
            paramMap.put("captchaKey", captchaKey);
        }

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/youku/user/login", paramMap);

        // Same policy as loginByMobile: a 5 second timeout and no retries.
        getHttpService().get(url, this, isUseSession(), true,new DefaultRetryPolicy(5000, 0, 1.0f));
    }

    /**
     * 优酷帐号手机号验证码登录
     */
    public void loginByMobile(String mobile, String code){

        Map<String, String> paramMap = getBaseParams();
        // loginType is always sent here, unlike in loginByPassword.
        paramMap.put("loginType","mobile_sms_code");

        // If either mobile or code is empty, the request still goes out with only loginType and
        // the common parameters.
        if ((!TextUtils.isEmpty(code)) && (!TextUtils.isEmpty(mobile))){
            paramMap.put("mobile", DesCipher.encryptDes(mobile));
            paramMap.put("mobileCode", code);
        }

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/youku/user/login", paramMap);

        getHttpService().get(url, this, isUseSession(), true,new DefaultRetryPolicy(5000, 0, 1.0f));
    }

    public void handleResponse(JSONObject body) {

        int code = -4;
        String description = context.getString(R.string.net_error);
        if (null != body) {

            Map<String, String> resultMap = null;
            HttpResponse httpResponse = JSON.parseObject(body.toString(), HttpResponse.class);
            com.alibaba.fastjson.JSONObject result = null;

            User user = null;
            // A failure while reading the result or the user is logged and leaves user null; the
            // reply is then checked for code 2005 below.
            try {
                result = httpResponse.getResult();
                com.alibaba.fastjson.JSONObject userJsonObject = result.getJSONObject("user");
                user = com.alibaba.fastjson.JSON.parseObject(userJsonObject.toString(), User.class);
            } catch (Exception e) {
                Logger.warn("LoginByYoukuInteractor warning:::" + e.getMessage());
            }

            if ((null != httpResponse && httpResponse.getCode() == 1) && (null != user)) {

                if (null != callback) {
                    callback.onResponse(user);
                }

                return;
            }

            // A code 2005 reply carries captchaData and captchaKey in its result, and these are
            // handed to the callback as a Map instead of a User.
            if ((null != httpResponse) && (httpResponse.getCode() == 2005)) {       //TODO 魔法值

                com.alibaba.fastjson.JSONObject jsonObject = null;

                try {
                    jsonObject = httpResponse.getResult();
                    // If result is null, the exception comes before the map exists and the
                    // callback receives null. If a key is missing, getString returns null and
                    // toString throws, so the callback receives the map as filled so far.
                    resultMap = new HashMap<>();
                    resultMap.put("captchaData", jsonObject.getString("captchaData").toString());
                    resultMap.put("captchaKey", jsonObject.getString("captchaKey").toString());

                } catch (Exception e){
                    Logger.warn("RefreshCodeInteractor warning:::" + e.getMessage());
                }

                if (null != callback) {
                    callback.onResponse(resultMap);
                }

                // Returns even with no callback, so a captcha reply never reaches onErrorResponse.
                return;
            }

            if (null != httpResponse) {
                code = httpResponse.getCode();
                description = httpResponse.getMsg();
            }
        }

        // Reached for codes other than 1 and 2005, for code 1 without a user, and with -4 when no
        // body arrived.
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
        return context.getResources().getString(R.string.http_loginbyyouku);
    }
}
