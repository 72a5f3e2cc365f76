/*
 * Runs text searches against the backend and returns a SearchVideoActionList holding either the
 * matches or, when there are none, the server's recommendations. search and searchPage show a
 * toast and send nothing when the text is empty. Otherwise requestSearch signs a GET with the
 * user, page number, a page length of 20 and the text, with this object as listener.
 * handleResponse turns any code-1 reply into the list through toSearchVideoActionList, whose
 * searched flag tells the caller which kind of data it received.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.SearchVideoActionList;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class SearchInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public SearchInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        this.context = context;
    }

    public void search(String text) {
        if (TextUtils.isEmpty(text)) {
            // Empty or null text shows the search tip as a short toast instead of sending a
            // request, and the callback is not called.
            ToastHelper.show(context, context.getString(R.string.search_tip), Toast.LENGTH_SHORT);
        } else {
            requestSearch(1, 20, text);
        }
    }

    public void searchPage(int pn, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastHelper.show(context, context.getString(R.string.search_tip), Toast.LENGTH_SHORT);
        } else {
            requestSearch(pn, 20, text);
        }
    }

    public void requestSearch(final int pn, final int pl, String text) {
        String errorString = context.getString(R.string.net_error);
        VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
        Map<String, String> params = getBaseParams();
        if (currentUser != null && !CommonUtils.isStringEmpty(currentUser.getTitle())) {
            params.put("accessUserID", currentUser.getTitle());
        } else {
            params.put("accessUserID", "");
        }
        params.put("pn", String.valueOf(pn));
        params.put("pl", String.valueOf(pl));
        params.put("text", text);
        String signedUrl = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/search/findByText", params);

        // Page 1 passes true as the fourth argument to get and later pages pass false; a pn of 0
        // or less sends nothing.
        if (pn == 1) {
            ServiceLocator.getHttpService(context).get(signedUrl, this, isUseSession(), true, this);
        } else if (pn > 1) {
            ServiceLocator.getHttpService(context).get(signedUrl, this, isUseSession(), false, this);
        }
    }

    public void handleResponse(JSONObject response) {
        int code = -4;
        String msg = context.getString(R.string.net_error);
        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            // Code 1 counts as success even without result or recommended data; the list is then
            // built from a newly created VideoAndActionList.
            if (httpResponse != null && httpResponse.getCode() == 1) {
                if (callback != null) {
                    callback.onResponse(toSearchVideoActionList(httpResponse));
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
        return context.getResources().getString(R.string.http_searchresult);
    }

    /**
     * The search result is preferred, with the recommendations used as a fallback; the returned
     * object copies its data and paging fields from whichever VideoAndActionList was chosen.
     */
    public SearchVideoActionList toSearchVideoActionList(@NonNull HttpResponse httpResponse) {
        VideoAndActionList videoAndActionList = new VideoAndActionList();
        SearchVideoActionList searchVideoActionList = new SearchVideoActionList();
        // searched becomes true whenever a result object is present, even one with no entries, and
        // it is reset below if the recommendations are used instead.
        if (httpResponse.getResult() != null) { // result匹配结果
            videoAndActionList = parseVideoAndActions(httpResponse.getResult(), true, true);
            searchVideoActionList.setSearched(true);
        }
        // The test applies to the list parsed from the result, or to the new list when there is no
        // result. Example: a result with total 0 plus recommended data fills the list from
        // recommended and sets searched to false.
        if ((videoAndActionList.getData() == null || videoAndActionList.getTotal() <= 0)
                && httpResponse.getRecommended() != null) { // recommended推荐结果，result没有数据则赋值recommended
            videoAndActionList = fillVideoAndActions(videoAndActionList, httpResponse.getRecommended(), true, true);
            searchVideoActionList.setSearched(false);
        }
        // data, pl, pn and total are copied across; searched is the only field set separately.
        searchVideoActionList.setData(videoAndActionList.getData());
        searchVideoActionList.setPl(videoAndActionList.getPl());
        searchVideoActionList.setPn(videoAndActionList.getPn());
        searchVideoActionList.setTotal(videoAndActionList.getTotal());
        return searchVideoActionList;
    }

}
