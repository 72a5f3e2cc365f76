/*
 * Loads the discover page's lockers, caches the raw result under discoveryItems, and falls back to
 * that cache when a request fails. loadLockers sends a signed GET with the user, the drawout value
 * and paging. handleResponse checks the reply, then posts parsing, saving and delivery to a
 * Handler, so they run as a later message on the looper of the thread that handled the reply.
 * Results and errors go to listener, which the constructor sets to the same callback the base
 * class holds. getCachedList fills cachedList on first use, and once loaded it is what every later
 * failure delivers.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.os.Handler;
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

public class DiscoverGetLockersInteractor extends BaseInteractor implements ResponseCallback {

    private int pageNumber = -1;
    /**
     * In-memory copy of the discoveryItems preference; fresh network data never replaces it.
     */
    private ContentList cachedList;
    ResponseCallback listener;
    Context context;

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public DiscoverGetLockersInteractor(Context context, ResponseCallback callback) {
        super(context, callback);
        listener = callback;
        this.context = context;
    }

    public void loadLockers(String drawout) {
        // Default paging: page 0 with 20 items.
        loadLockers(0, 20, drawout);
    }

    public void loadLockers(int pageNumber, int pageSize, String drawout) {
        Map<String, String> map = getBaseParams();
        VideoHistory cu = PlayerPrefs.getCurrentUser(context);
        if (cu != null && !CommonUtils.isStringEmpty(cu.getTitle())) {
            map.put("userID", cu.getTitle());
        } else {
            map.put("userID", "");
        }

        map.put("drawout", drawout);
        map.put("pn", String.valueOf(pageNumber));
        map.put("pl", String.valueOf(pageSize));
        this.pageNumber = pageNumber;

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/discover/getLockers", map);
        ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
    }

    @Override
    @NonNull
    public String getApiName(@NonNull Context context) {
        return null;
    }

    public void handleResponse(JSONObject json) {
        HttpResponse httpResponse = null;
        int errorCode = -4;
        String errorMessage = context.getString(R.string.net_error);
        if (json != null) {
            httpResponse = JSON.parseObject(json.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1 && httpResponse.getResult() != null) {
                // Declared final so the Runnable below can capture it.
                final com.alibaba.fastjson.JSONObject nativeObj = httpResponse.getResult();

                // new Handler() binds to the current thread's looper, so handleResponse must run
                // on a thread that has one. handleResponse returns before the posted work calls
                // the listener.
                Handler handle = new Handler();
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentList contentList = null;

                        // The raw result is saved under discoveryItems only after it parses.
                        try {
                            contentList = parseContentList(nativeObj);
                            //保存本地缓存
                            CommonUtils.saveString(context, "discoveryItems", String.valueOf(nativeObj.toString()), "LiteVr");
                        } catch (Exception ex) {
                            Logger.warn("DiscoverGetLockersInteractor warning:::" + ex.getMessage());
                            // A save failure after a good parse still delivers the list; only a
                            // parse failure becomes an error, with code -4 and the net_error text.
                            if (contentList == null) {
                                onErrorResponse(-4, context.getString(R.string.net_error));
                                return;
                            }
                        }

                        if (listener != null) {
                            listener.onResponse(contentList);
                        }
                    }
                });
                // Returns at once; the posted Runnable reports success or error later.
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
        if (listener != null) {
            // getCachedList sets cachedList as a side effect, so the call on the right fills the
            // field passed on the next line.
            if (cachedList != null || getCachedList() != null) {
                listener.onResponse(cachedList);
            } else {
                listener.onErrorResponse(errorCode, errorMessage);
            }
        }
    }

    public ContentList getCachedList() {
        if (cachedList == null) {
            String json;
            json = CommonUtils.getStringPref(context, "discoveryItems", "LiteVr");
            // An empty preference leaves cachedList null, so the original error is forwarded and
            // the next failure reads the preference again.
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A corrupt cached value is logged and leaves cachedList null instead of
                    // throwing out of onErrorResponse.
                    cachedList = parseContentList(JSON.parseObject(json, com.alibaba.fastjson.JSONObject.class));
                } catch (Exception ex) {
                    Logger.warn("DiscoverGetLockersInteractor warning:::" + ex.getMessage());
                }
            }
        }

        return cachedList;
    }
}
