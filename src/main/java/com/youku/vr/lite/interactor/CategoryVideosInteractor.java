/*
 * Pages through the videos of one category, caching the first page in shared preferences and
 * falling back to it when a request fails. sourceType picks the cache: 0 uses the single
 * cinemaRecommend key, 1 uses categoryVideos followed by the category id, and any other value
 * caches nothing. loadVideos records categoryId and pageNumber, which handleResponse and
 * getCachedList read later, so each reply is treated as belonging to the most recent request. On
 * failure, onErrorResponse delivers the cached list and shows the error in an alert dialog, or
 * passes the error on when there is no usable cache.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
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

public class CategoryVideosInteractor extends BaseInteractor implements ResponseCallback {

    /**
     * Set from st in the constructor and never changed afterwards.
     */
    int sourceType = -1;
    /**
     * Id of the most recent request, used to build the cache key when saving and when reading.
     */
    String categoryId = null;
    private ContentList cachedList;
    /**
     * Category whose cache cachedList currently holds; it is compared with categoryId to drop a
     * list that belongs to another category.
     */
    private String cachedCategoryId = null;
    /**
     * Page of the most recent request; starts at -1 until loadVideos runs.
     */
    private int pageNumber = -1;
    Context context;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public CategoryVideosInteractor(Context context, ResponseCallback callback, int st) {
        super(context, callback);
        this.context = context;
        sourceType = st;
    }

    /**
     * Pages here start at 1, while the other list interactors in this package default to page 0.
     */
    public void loadVideos(String categoryId) {
        this.categoryId = categoryId;
        loadVideos(categoryId, 1, 20);
    }

    public void loadVideos(String categoryId, int pageNumber) {
        this.categoryId = categoryId;
        loadVideos(categoryId, pageNumber, 20);
    }

    public void loadVideos(String categoryId, int pageNumber, int pageSize) {
        this.categoryId = categoryId;
        VideoHistory cu = PlayerPrefs.getCurrentUser(context);
        Map<String, String> map = getBaseParams();

        map.put("categoryID", String.valueOf(categoryId));
        map.put("pn", String.valueOf(pageNumber));
        map.put("pl", String.valueOf(pageSize));
        this.pageNumber = pageNumber;
        if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
            map.put("accessUserID", cu.getTitle());
        } else {
            map.put("accessUserID", "");
        }

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/category/getVideosOfCategory", map);
        // Page 1 passes true and later pages pass false as the fourth argument to get. A page of 0
        // or less sends nothing, and no callback fires.
        if (pageNumber == 1) {
            ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
        } else if (pageNumber > 1) {
            ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false, this);
        }
    }

    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1 && httpResponse.getResult() != null) {
                com.alibaba.fastjson.JSONObject nativeObj = httpResponse.getResult();
                ContentList contentList = parseContentList(nativeObj);
                // Whether to save is decided by the pn the server returns, not by the page that
                // was requested; only page 1 is stored.
                if (contentList.getPn() == 1 && nativeObj != null) {
                    if (sourceType == 0) {
                        CommonUtils.saveString(context, "cinemaRecommend", String.valueOf(nativeObj.toString()), "LiteVr");
                    } else if (sourceType == 1) {
                        // The key uses the categoryId field as it stands when the reply arrives;
                        // for example, after loadVideos("42") the page is stored as
                        // categoryVideos42.
                        CommonUtils.saveString(context, "categoryVideos" + categoryId, String.valueOf(nativeObj.toString()), "LiteVr");
                    }
                }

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
        if (callback != null) {
            // getCachedList may reload the cache here, so cachedList is read only after that call.
            if (getCachedList() == null) {
                callback.onErrorResponse(errorCode, errorMessage);
            } else {
                callback.onResponse(cachedList);
                // The user still sees the error message in a dialog, even though cached data was
                // delivered as a success.
                CommonUtils.showAlertDialog(context, "", errorMessage, true);
            }
        }
    }

    @Override
    @NonNull
    public String getApiName(Context context) {
        return context == null ? "" : context.getResources().getString(R.string.http_categoryvideos);
    }


    /**
     * Reads the cache only when the last request was page 1, matching what handleResponse writes.
     * Once loaded, the list is kept; for sourceType 1 it is reloaded when categoryId changes.
     */
    public ContentList getCachedList() {
        // Switching category clears the in-memory list so the next read uses the new category's
        // key. sourceType 0 has only one key and skips this.
        if (sourceType == 1 && !TextUtils.equals(cachedCategoryId, categoryId)) {
            cachedList = null;
            cachedCategoryId = categoryId;
        }
        if (cachedList == null) {
            String json = null;
            if (sourceType == 0) {
                json = CommonUtils.getStringPref(context, "cinemaRecommend", "LiteVr");
                // This check runs only while cachedList is null, so a list loaded by an earlier
                // page-1 read is still returned after a later page fails.
                if (!TextUtils.isEmpty(json) && pageNumber == 1) {
                    cachedList = parseContentList(JSON.parseObject(json, com.alibaba.fastjson.JSONObject.class));
                }
            } else if (sourceType == 1) {
                json = CommonUtils.getStringPref(context, "categoryVideos" + categoryId, "LiteVr");
                if (!TextUtils.isEmpty(json) && pageNumber == 1) {
                    cachedList = parseContentList(JSON.parseObject(json, com.alibaba.fastjson.JSONObject.class));
                }
            }
        }

        return cachedList;
    }
}
