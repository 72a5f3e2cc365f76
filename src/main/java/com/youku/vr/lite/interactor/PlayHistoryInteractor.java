/*
 * Loads pages of the user's play history from the backend and hands them to the callback as a
 * VideoAndActionList. Each request starts from the common parameters and adds the page number, the
 * page size and the stored user's id, then goes out as a signed GET with this object as listener.
 * Replies arrive at onResponse. A success is parsed with parseVideoAndActions with times included;
 * anything else becomes a code and message on the callback's error path.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.analytics.PlayerPrefs;

import java.util.Map;

import org.json.JSONObject;

public class PlayHistoryInteractor extends BaseInteractor implements ResponseCallback {

    Context context;

    @Override
    public void onResponse(Object body) {
        handleResponse((JSONObject) body);
    }

    public PlayHistoryInteractor(Context context, ResponseCallback callback) {
        super(context, callback);

        this.context = context;
    }

    /**
     * 加载第一页的播放历史(20条)
     */
    public void loadFirstPage() {
        loadPageWithSize(1, 20);
    }

    /**
     * 加载播放历史
     */
    public void loadPage(int page) {

        loadPageWithSize(page, 20);
    }

    /**
     * 加载播放历史
     *
     * @param page     页数
     * @param pageSize 每页数量
     */
    public void loadPageWithSize(int page, int pageSize) {

        String description = context.getString(R.string.net_error);
        // The stored user's title is what is sent as userID. When no user is stored or the title
        // is empty, an empty userID is still sent, so the key is always present.
        VideoHistory user = PlayerPrefs.getCurrentUser(context);

        Map<String, String> paramMap = getBaseParams();
        paramMap.put("pn", String.valueOf(page));
        paramMap.put("pl", String.valueOf(pageSize));

        if ((null != user) && (!CommonUtils.isStringEmpty(user.getTitle())))
            paramMap.put("userID", user.getTitle());
        else paramMap.put("userID", "");

        String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/playlog/findPlaylogs", paramMap);

        // Page numbers below 1 send no request at all. Page 1 and later pages differ only in the
        // fourth flag passed to get.
        if (page == 1) {
            ServiceLocator.getHttpService(context).get(url, this, isUseSession(), true, this);
        } else if (page > 1) {
            ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false, this);
        }
    }

    /**
     * 点播返回结果
     */
    public void handleResponse(JSONObject body) {

        // These defaults are reported when the body is null or cannot be read as an HttpResponse:
        // -4 with the localized network-error text.
        int code = -4;
        String description = context.getString(R.string.net_error);
        if (null != body) {

            HttpResponse httpResponse = JSON.parseObject(body.toString(), HttpResponse.class);
            com.alibaba.fastjson.JSONObject result = null;
            // Only code 1 counts as success; any other code is forwarded with the server's msg.
            if ((null != httpResponse) && (httpResponse.getCode() == 1)) {
                result = httpResponse.getResult();
                if (null != callback) {
                    // haveTime is true and fromPlayLogs is false. So when the network is
                    // available, each history video gets its timestamp as play time and is marked
                    // played.
                    VideoAndActionList historyVideos = parseVideoAndActions(result,true,false);
                    callback.onResponse(historyVideos);
                }
                // Returns even when no callback is set, so a success never reaches
                // onErrorResponse.
                return;
            }

            if (null != httpResponse) {
                code = httpResponse.getCode();
                description = httpResponse.getMsg();
            }
        }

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
        return context.getResources().getString(R.string.http_playhistory);
    }
}
