/*
 * Reports to the backend the newest publish time for a followed user on behalf of the current
 * user, and surfaces only failures. reportNewest posts userID and focusUserID, plus
 * newestPublished converted from "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds when it is
 * given. The reply returns through onResponse to handleResponse. Code 1 ends silently with no
 * callback, while other codes reach the callback's onErrorResponse. The class relies on the
 * context inherited from BaseInteractor, since it declares none of its own.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

public class ReportUserNewestInteractor extends BaseInteractor implements ResponseCallback {

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public ReportUserNewestInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
    }

    public void reportNewest(String focusUserID, String newestPublished) {

        Map<String, String> params = getBaseParams();
        VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
        // userID is the stored user's title, or empty when no user or no title is stored.
        if (currentUser != null && currentUser.getTitle() != null) {
            params.put("userID", currentUser.getTitle());
        } else {
            params.put("userID", "");
        }
        params.put("focusUserID", focusUserID);
        // When newestPublished is null or empty the parameter is omitted and the report is sent
        // without it.
        if (newestPublished != null && !CommonUtils.isStringEmpty(newestPublished)) {
            // Parsing uses the device's default time zone, because the SimpleDateFormat is built
            // without one. Text that does not match the pattern throws ParseException, which is
            // printed, and the request is still sent without newestPublished.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long newestPublishedLong = df.parse(newestPublished).getTime();
                params.put("newestPublished", String.valueOf(newestPublishedLong));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ServiceLocator.getHttpService(context).post(AppConfig.vrBackUrl + "/subscribe/reportUserNewest", params, this);
    }

    public void handleResponse(JSONObject response) {
        int code = -4;
        String msg = context.getString(R.string.net_error);

        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                // Success produces no callback at all, so callers only ever hear about errors.
                return;
            } else {
                code = httpResponse.getCode();
                msg = httpResponse.getMsg();
            }
        }

        // A null body reaches this point with the defaults -4 and the network-error text.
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

        return context.getResources().getString(R.string.http_report_user_newest);
    }
}
