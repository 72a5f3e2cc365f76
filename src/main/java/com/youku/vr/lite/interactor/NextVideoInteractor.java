/*
 * Finds the video after or before a given one, either locally from a fixed id list or by asking
 * the recommendation backend. When the constructor receives a non-null videoIds array,
 * loadNextVideo and loadPreviousVideo find videoId's neighbour in that array, load it from
 * VideoCache and answer at once through the callback. Otherwise they POST the ids, steps, an
 * optional category and the current user to the next or previous endpoint, with this object as
 * listener. Server replies return through onResponse into handleResponse, which wraps the parsed
 * Video, entry id and steps in a NextVideo.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.model.NextVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONObject;

public class NextVideoInteractor extends BaseInteractor implements ResponseCallback {

    /**
     * "-1" means no category; while the field holds that value, no categoryID parameter is sent.
     */
    private String categoryId = "-1";
    /**
     * When non-null, this array is the whole playlist and no network request is made. Its order
     * defines which video is next and which is previous.
     */
    private String[] videoIds;

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public NextVideoInteractor(Context context, ResponseCallback callback, String categoryId, String[] videoIds) {
        super(context, callback);
        this.categoryId = categoryId;
        this.videoIds = videoIds;
    }

    public void loadNextVideo(@NonNull String videoId, String entryVideoID, int steps) {
        // If either id is empty the method returns silently and the callback is never invoked.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(entryVideoID)) {
            return;
        }

        if (videoIds != null) { // 根据所传videoIds获取下一个视频
            int videosLenth = videoIds.length;

            Video nextVideo = null;
            // This is a linear search for the first matching id, and only the element right after
            // it is considered. Example: with videoIds {"a","b","c"} and videoId "b", it loads
            // "c"; with "c" there is no next element, so nextVideo stays null.
            for (int i = 0; i < videosLenth; i++) {
                if (videoId.equals(videoIds[i])) {
                    if (i+1 < videosLenth) {
                        nextVideo = VideoCache.loadVideo(videoIds[i+1]);
                    }
                    break;
                }
            }

            if (nextVideo != null) {
                NextVideo nextVideoEntity = new NextVideo();
                // On the local path the loaded video's own id becomes the entry id, whereas the
                // server path takes the entry id from the response.
                nextVideoEntity.entryVideoID = nextVideo.getVideoID();
                nextVideoEntity.video = nextVideo;
                if (callback != null){
                    callback.onResponse(nextVideoEntity);
                }
            } else {
                if (callback != null){
                    // This is reached when videoId is absent from the list, is its last element,
                    // or VideoCache returns null for the neighbour; the message is null.
                    callback.onErrorResponse(1007, null);
                }
            }
        } else {
            Map<String, String> params = getBaseParams();
            params.put("videoID", videoId);
            params.put("entryVideoID", entryVideoID);
            params.put("steps", steps + "");
            // The category is added only when it is set and is not the "-1" placeholder.
            if (!TextUtils.isEmpty(categoryId) && !"-1".equals(categoryId)) {
                params.put("categoryID", categoryId);
            }
            // accessUserID is the stored user's title, or empty when no user is stored; without a
            // context the parameter is left out entirely.
            if (context != null) {
                VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
                if (currentUser != null) {
                    params.put("accessUserID", currentUser.getTitle());
                } else {
                    params.put("accessUserID", "");
                }
            }
            ServiceLocator.getHttpService(context).post(AppConfig.vrBackUrl + "/recommand/recommandonly/next", params, this);
        }
    }

    public void loadPreviousVideo(String videoId, String entryVideoID, int steps) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(entryVideoID)) {
            return;
        }
        if (videoIds != null) { // 根据所传videoIds获取上一个视频
            int videosLenth = videoIds.length;

            Video previousVideo = null;
            for (int i = 0; i < videosLenth; i ++) {
                if (videoId.equals(videoIds[i])) {
                    // This mirrors the forward search: index 0 has no predecessor, so a match on
                    // the first element yields the 1007 error.
                    if (i-1 >= 0) {
                        previousVideo = VideoCache.loadVideo(videoIds[i-1]);
                    }
                    break;
                }
            }

            if (previousVideo != null) {
                NextVideo nextVideoEntity = new NextVideo();
                nextVideoEntity.entryVideoID = previousVideo.getVideoID();
                nextVideoEntity.video = previousVideo;
                if (callback != null){
                    callback.onResponse(nextVideoEntity);
                }
            } else {
                if (callback != null){
                    callback.onErrorResponse(1007, null);
                }
            }
        } else {
            Map<String, String> params = getBaseParams();
            params.put("videoID", videoId);
            params.put("entryVideoID", entryVideoID);
            params.put("steps", steps + "");
            // Here only the "-1" placeholder is excluded, so an empty categoryId is still added to
            // the parameters.
            if (!"-1".equals(categoryId)) {
                params.put("categoryID", categoryId);
            }
            if (context != null) {
                VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
                if (currentUser != null) {
                    params.put("accessUserID", currentUser.getTitle());
                } else {
                    params.put("accessUserID", "");
                }
            }
            ServiceLocator.getHttpService(context).post(AppConfig.vrBackUrl + "/recommand/recommandonly/previous", params, this);
        }
    }

    public void handleResponse(JSONObject response) {
        // These defaults apply when the body is null, cannot be parsed, or a code-1 reply holds no
        // usable video.
        int code = -4;
        String msg = context.getString(R.string.net_error);
        if (response != null) {
            HttpResponse httpResponse = JSON.parseObject(response.toString(), HttpResponse.class);
            if (httpResponse != null && httpResponse.getCode() == 1) {
                if (httpResponse.getResult() != null) {
                    if (callback != null){
                        NextVideo nextVideoEntity = new NextVideo();
                        // parseContent is inherited from BaseInteractor and its result is cast to
                        // Video. The entry id and steps come from the top level of the response
                        // rather than from the result.
                        nextVideoEntity.video = (Video) parseContent(httpResponse.getResult());
                        nextVideoEntity.entryVideoID = httpResponse.getEntryVideoID();
                        nextVideoEntity.steps = httpResponse.getSteps();
                        // A code-1 reply whose content does not parse to a video is reported as an
                        // error with -4 and the network-error text, not with the server's message.
                        if (nextVideoEntity.video != null) {
                            callback.onResponse(nextVideoEntity);
                        } else {
                            callback.onErrorResponse(code, msg);
                        }
                    }
                    // This returns after a code-1 reply with a result, whether or not a callback
                    // exists.
                    return;
                }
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

        return context.getResources().getString(R.string.http_recommandnextvideo);
    }
}
