/*
 * Loads pages of recommendations from the sortedByVv endpoint and keeps the first page so it can
 * stand in when a later first-page request fails. requestPage signs a GET with page number, page
 * length and the current user, records the page number, and sends the request with this object as
 * listener. handleResponse parses a code-1 result into a ContentList and stores the response tid
 * in shared preferences; for page 1 it also stores the raw result JSON there. onErrorResponse
 * reads that cached JSON back, and only when the failed request was page 1 does it deliver it as a
 * normal response together with an alert showing the error message.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class RecommendByVvInteractor extends BaseInteractor implements ResponseCallback {

    /**
     * This holds the page number of the latest request, which onErrorResponse reads to decide
     * whether the cached first page may be used. Its starting value of -1 never equals 1, so there
     * is no cache fallback before the first request.
     */
    private int pageNumber = -1; // 最新加载的

    Context context;

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public RecommendByVvInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        this.context = context;
    }

    public void loadFirstPage() {
        // Both entry points fix the page length at 20.
        requestPage(1, 20);
    }

    public void loadPage(int pn) {
        requestPage(pn, 20);
    }



    public void requestPage(final int pn, final int pl) {
        VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
        Map<String, String> params = getBaseParams();
        params.put("pn", String.valueOf(pn));
        params.put("pl", String.valueOf(pl));
        if (currentUser != null && !CommonUtils.isStringEmpty(currentUser.getTitle())) {
            params.put("accessUserID", currentUser.getTitle());
        } else {
            params.put("accessUserID", "");
        }
        String signedUrl = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/recommand/recommandonly/sortedByVv", params);

        // This is recorded before sending, so any error reported afterwards is judged against the
        // most recently requested page.
        pageNumber = pn;

        // Page 1 passes true as the fourth argument to get and later pages pass false. A pn of 0
        // or less still updates pageNumber but sends nothing.
        if (pn == 1) {
            ServiceLocator.getHttpService(context).get(signedUrl, this, isUseSession(), true, this);
        } else if (pn > 1) {
            ServiceLocator.getHttpService(context).get(signedUrl, this, isUseSession(), false, this);
        }
    }
    @Override
    public String getApiVersion() {
        return "V2";
    }

    public void handleResponse(JSONObject response) {
        int code = -4;
        String msg = context.getString(R.string.net_error);
        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1 && httpResponse.getResult() != null) {
                String tid = httpResponse.getTid();
                com.alibaba.fastjson.JSONObject result = httpResponse.getResult();
                // The tid is saved in the "profiles" store under the class's simple name plus
                // "_tid", that is, "RecommendByVvInteractor_tid".
                CommonUtils.saveString(context, getClass().getSimpleName() + "_tid", tid, "profiles");
                ContentList contentList = parseContentList(result);
                // Caching is decided by the page number parsed from the result, not by pageNumber.
                // Only page 1 is cached, and it overwrites any earlier copy under "hotRecommend"
                // in the "LiteVr" store.
                if (contentList.getPn() == 1 && result != null) {
                    String hotRecommend = "hotRecommend";
                    String hotRecommendJson = String.valueOf(result.toString());
                    CommonUtils.saveString(context, hotRecommend, hotRecommendJson, "LiteVr");
                }
                if (callback != null) {
                    callback.onResponse(contentList);
                }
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
            // Example: a page-1 request fails while a cached page exists. The caller then gets
            // onResponse with the cached list and the user sees msg in a dialog, while the
            // callback's onErrorResponse is never called; with no cache, or any other page, the
            // error is passed on.
            String hotRecommendJson = CommonUtils.getStringPref(context, "hotRecommend", "LiteVr");
            // 首页请求失败时使用缓存的推荐数据
            if (! TextUtils.isEmpty(hotRecommendJson) && pageNumber == 1) {
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(hotRecommendJson, com.alibaba.fastjson.JSONObject.class);
                ContentList contentList = parseContentList(result);
                callback.onResponse(contentList);
                CommonUtils.showAlertDialog(context,"",msg, true);
            }else {
                callback.onErrorResponse(code, msg);
            }
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        String apiName = "";
        if (context == null) {
            return apiName;
        }

        return context.getResources().getString(R.string.http_recommandbyvv);
    }
}
