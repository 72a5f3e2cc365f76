/*
 * Loads a channel's category list from the backend, caches the raw result in shared preferences,
 * and serves that cache when a request fails. loadCategories sends a signed GET with the current
 * user, an optional channel and paging. The reply enters handleResponse, which parses it with
 * parseContentList, saves it under one of two keys and gives the ContentList to the callback.
 * onErrorResponse and getCachedList share the contentList field, so once the cache is parsed it
 * stays in memory and is returned on every later failure. Which key is used depends on whether
 * channelId equals the channel picked by the isDebug preference.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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

public class CategoryListInteractor extends BaseInteractor implements ResponseCallback {

    /**
     * Channel filter; the value -1 means no channelId parameter is sent.
     */
    private String channelId;
    private int pageNumber = -1;
    /**
     * In-memory copy of the cache, filled only by getCachedList; successful network replies never
     * replace it.
     */
    private ContentList contentList;
    Context context;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public CategoryListInteractor(Context context, String channelId, ResponseCallback callback) {
        super(context, callback);
        this.channelId = "-1";
        this.context = context;
        // Every request from this interactor is sent with the session flag on; loadCategories
        // reads it back through isUseSession().
        setUseSession(true);
        this.channelId = channelId;
    }

    /**
     * Default paging: page 0 with 20 items per page.
     */
    public void loadCategories(String withTotal) {
        loadCategories(0, 20, withTotal);
    }

    public void loadCategories(int pageSize, String withTotal) {
        loadCategories(0, pageSize, withTotal);
    }

    public void loadCategories(int pageNumber, int pageSize, String withTotal) {
        Map<String, String> map = getBaseParams();

        VideoHistory cu = PlayerPrefs.getCurrentUser(context);
        if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
            map.put("accessUserID", cu.getTitle());
        } else {
            map.put("accessUserID", "");
        }

        // Any value other than -1 is sent, including null, which String.valueOf turns into the
        // text null.
        if (!"-1".equals(channelId)) {
            map.put("channelId", String.valueOf(channelId));
        }

        CommonUtils.getBooleanPrefAlt(context, "isDebug", "LiteVr");

        map.put("withTotal", withTotal);
        // pn and pl carry the page number and page size; for example, loadCategories("1") sends
        // pn=0, pl=20 and withTotal=1.
        map.put("pn", String.valueOf(pageNumber));
        map.put("pl", String.valueOf(pageSize));
        this.pageNumber = pageNumber;

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/category/getCategories", map);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
    }

    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            // Success needs code 1 and a non-null result. A code-1 reply with no result falls to
            // the else branch and is reported as an error carrying code 1.
            if (httpResponse != null && httpResponse.getCode() == 1 && httpResponse.getResult() != null) {
                com.alibaba.fastjson.JSONObject nativeObj = httpResponse.getResult();
                ContentList list = null;
                try {
                    // Parsing runs before saving, so a reply that fails to parse is never written
                    // and the previous cached copy survives.
                    list = parseContentList(nativeObj);
                    //保存或更新本地缓存
                    boolean isDebug = CommonUtils.getBooleanPrefAlt(context, "isDebug", "LiteVr");
                    // The top-items channel id is 58 when the isDebug preference is set and 10
                    // otherwise. That channel is cached under categoryTopItemsSec, every other
                    // channel under categoryItems.
                    if (((isDebug) ? "58" : "10").equals(channelId)) {
                        // The raw result is saved only after it parses.
                        CommonUtils.saveString(context, "categoryTopItemsSec", String.valueOf(nativeObj.toString()), "LiteVr");
                    } else {
                        CommonUtils.saveString(context, "categoryItems", String.valueOf(nativeObj.toString()), "LiteVr");
                    }
                } catch (Exception ex) {
                    Logger.warn("CategoryListInteractor warning:::" + ex.getMessage());
                    // If parsing succeeded but saving threw, list is non-null and the fresh data
                    // is still delivered; only a parse failure becomes an error.
                    if (list == null) {
                        onErrorResponse(errorCode, errorMessage);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onResponse(list);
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
        if (callback != null) {
            // When a cache exists, the callback gets it as a normal response instead of the error.
            // getCachedList fills contentList as a side effect, so the field passed on the next
            // line holds the cached list.
            if (contentList != null || getCachedList() != null) {
                callback.onResponse(contentList);
            } else {
                callback.onErrorResponse(errorCode, errorMessage);
            }
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_categorylist);
    }

    /**
     * Returns the in-memory list, or on the first call reads the preference chosen by the same
     * channel test handleResponse uses. An empty preference leaves the list null, so the next call
     * reads it again.
     */
    public ContentList getCachedList() {
        if (contentList == null) {
            String json = null;
            boolean isDebug = CommonUtils.getBooleanPrefAlt(context, "isDebug", "LiteVr");
            if (((isDebug) ? "58" : "10").equals(channelId)) {
                json = CommonUtils.getStringPref(context, "categoryTopItemsSec", "LiteVr");
            } else {
                json = CommonUtils.getStringPref(context, "categoryItems", "LiteVr");
            }
            if (!TextUtils.isEmpty(json)) {
                contentList = parseContentList(JSON.parseObject(json, com.alibaba.fastjson.JSONObject.class));
            }
        }

        return contentList;
    }
}
