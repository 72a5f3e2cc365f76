/*
 * Shared base for the request classes in this package. It holds the context and the
 * ResponseCallback that subclasses report to, builds the common query parameters each request
 * starts from, and turns server JSON into model objects. Subclasses build a URL or form from
 * getBaseParams and send it through ServiceLocator's HTTP service with themselves as listener.
 * They then use the parse methods here on the reply. The networkAvailable flag, set through
 * onNetworkResult, is read by every parse path that builds videos, so its value at parse time
 * shapes the models returned.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.LivePlayInfo;
import com.youku.vr.lite.model.Pics;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.model.VideoAndAction;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.ChannelCache;
import com.youku.vr.lite.service.HttpService;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.VideoCache;
import com.youku.vr.lite.service.VolleyHttpService;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base interactor for communicate with backend service.
 */

public abstract class BaseInteractor implements VolleyHttpService.NetworkStateListener {

    /**
     * Package-visible so subclasses can use it. The subclasses in this package each declare their
     * own context field that hides this one, so code in this class reads the value passed to this
     * constructor.
     */
    Context context;
    /**
     * Receiver of parsed results and errors. Subclasses check it for null before use, since
     * PlayLogInteractor can be built without one.
     */
    ResponseCallback callback;
    /**
     * Read through isUseSession and passed to each GET made by subclasses; the login interactors
     * switch it on in their constructors.
     */
    boolean useSession = false;      // default to donot use session.
    /**
     * Sent as the "ver" parameter. There is no setter, so it stays "V1" unless a subclass
     * overrides getApiVersion.
     */
    private String apiVersion = "V1";
    /**
     * False until onNetworkResult is called. It is handed to VideoCache.buildContent and decides
     * whether play time and played state are copied onto videos.
     */
    boolean networkAvailable;

    public BaseInteractor(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    public abstract String getApiName(@NonNull Context context);

    public void setUseSession(boolean useSession) {
        this.useSession = useSession;
    }

    public boolean isUseSession() {
        return useSession;
    }

    /**
     * Looks up the service on each call rather than caching it.
     */
    public HttpService getHttpService() {
        return ServiceLocator.getHttpService(context);
    }

    @Override
    public void onNetworkResult(boolean available) {
        // Only records the state; models that were already parsed are not updated.
        this.networkAvailable = available;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * 公共参数
     */
    public Map<String, String> getBaseParams() {

        // A fresh map is built on each call, so callers may add request-specific keys without
        // affecting other requests.
        Map<String, String> baseParamMap = new HashMap<>();
        baseParamMap.put("platform", "2");
        baseParamMap.put("ver", getApiVersion());
        baseParamMap.put("_product_", "LiteVR");
        baseParamMap.put("clientverion", Youku.getInstance().getBaseVersionName());
        baseParamMap.put("guid", CommonUtils.getDeviceUuid(context));

        return baseParamMap;
    }

    /**
     * 获取频道内容解析
     */
    public ContentList parseContentList(JSONObject body) {

        // A null body yields an empty ContentList rather than null, so callers need not null-check
        // the result.
        ContentList contentList = new ContentList();
        if (null != body) {
            // fastjson's getIntValue returns 0 when a key is absent, so missing paging fields read
            // as 0.
            contentList.setTotal(body.getIntValue("total"));
            contentList.setPn(body.getIntValue("pn"));
            contentList.setPl(body.getIntValue("pl"));
            JSONArray contentsArray = body.getJSONArray("contents");

            // Contents can end up null when the array is missing or empty; see parseContents.
            contentList.setContents(parseContents(contentsArray));
        }

        return contentList;
    }

    /**
     * 获取内容数组解析,目前包括(频道、类型)
     */
    public List<BaseContent> parseContents(JSONArray contentsArray) {

        // 解析内容列表
        List<BaseContent> contents = null;
        // Returns null, not an empty list, when the array is null or has no elements, and callers
        // must handle that.
        if (null != contentsArray && contentsArray.size() > 0) {
            contents = new ArrayList<>();
            for (int i = 0; i < contentsArray.size(); i++) {

                JSONObject contentObject = null;
                try {
                    // An element that is not a JSON object throws here. Its stack trace is printed
                    // and the element is skipped, so one bad entry does not abort the list.
                    contentObject = contentsArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != contentObject) {

                    JSONObject dataObject = contentObject.getJSONObject("data");
                    int type = contentObject.getIntValue("type");

                    if (null != dataObject) {
                        // Pics is parsed for every entry but only attached to categories and
                        // channels. Types 1 to 3 are built by VideoCache from the raw data object.
                        JSONObject picsObject = dataObject.getJSONObject("pics");
                        Pics pics = null;
                        if (null != picsObject)
                            pics = JSON.parseObject(picsObject.toString(), Pics.class);

                        // Types 1, 2 and 3 become video content. A type with no branch, including
                        // 0, is dropped without notice.
                        if ((type == 1)
                                || (type == 2)
                                || (type == 3)) {

                            contents.add(VideoCache.buildContent(type, dataObject, networkAvailable));
                        }

                        else if ((type == 4) || (type == 6)) {    // 解析类型信息

                            // Categories (types 4 and 6) recurse into their own "contents" array,
                            // so nesting follows the JSON. For example, {type:4,
                            // data:{contents:[{type:1, data:{...}}]}} yields one Category whose
                            // contents hold one video built by VideoCache.
                            Category category = JSONObject.parseObject(dataObject.toString(), Category.class);
                            category.setPics(pics);
                            if (null != category) {
                                JSONArray categoryChildContentsArray = dataObject.getJSONArray("contents");
                                if (null != categoryChildContentsArray) {
                                    category.setContents(parseContents(categoryChildContentsArray));
                                }
                                // The type lives on the wrapper object, not inside data, so it is
                                // copied on explicitly; this lets callers tell 4 from 6.
                                category.setType(type);

                                contents.add(category);
                            }
                        }

                        else if (type == 5) {
                            // Channels are built by ChannelCache and recurse into their child
                            // contents like categories do, but their type is not set here.
                            Channel channel = ChannelCache.parseChannel(type, dataObject);
                            channel.setPics(pics);
                            if (null != channel) {
                                JSONArray channelChildContentsArray = dataObject.getJSONArray("contents");
                                if (null != channelChildContentsArray) {
                                    channel.setContents(parseContents(channelChildContentsArray));
                                }

                                contents.add(channel);
                            }
                        }
                    }
                }
            }
        }

        return contents;
    }

    /**
     * 解析视频和时间点
     */
    public VideoAndActionList parseVideoAndActions(@Nullable JSONObject playSessionResult, boolean haveTime, boolean fromPlayLogs) {

        // As with parseContentList, a null input gives an empty list object with zero paging
        // values.
        VideoAndActionList videoAndActionList = new VideoAndActionList();
        if (null != playSessionResult) {
            videoAndActionList.setTotal(playSessionResult.getIntValue("total"));
            videoAndActionList.setPn(playSessionResult.getIntValue("pn"));
            videoAndActionList.setPl(playSessionResult.getIntValue("pl"));
            JSONArray contentsArray = playSessionResult.getJSONArray("contents");
            // fillVideoAndActions fills and returns the same object, so the reassignment keeps the
            // paging fields set above.
            videoAndActionList = fillVideoAndActions(videoAndActionList, contentsArray, haveTime, fromPlayLogs);
        }
        return videoAndActionList;
    }

    /**
     * Converts each array entry into a VideoAndAction holding the entry's timestamp and its parsed
     * content. The data list is only replaced when the array has elements; with a null or empty
     * array the passed object comes back unchanged.
     */
    public VideoAndActionList fillVideoAndActions(VideoAndActionList videoAndActions, JSONArray contentsArray, boolean haveTime, boolean fromPlayLogs) {

        List<VideoAndAction> videoAndActionList = null;
        if (null != contentsArray && contentsArray.size() > 0) {
            videoAndActionList = new ArrayList<>();
            for (int i = 0; i < contentsArray.size(); i++) {

                JSONObject contentObject = null;
                try {
                    contentObject = contentsArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != contentObject) {

                    VideoAndAction videoAndAction = new VideoAndAction();
                    // The same timestamp is reused below as the video's play time.
                    videoAndAction.setTimestamp(contentObject.getLongValue("timestamp"));
                    int type = contentObject.getIntValue("type");
                    JSONObject dataObject = contentObject.getJSONObject("data");
                    if (null != dataObject) {
                        BaseContent content = null;
                        if ((type == 1) || (type == 2) || (type == 3)) {
                            content = VideoCache.buildContent(type, dataObject, networkAvailable);
                        }

                        else if ((type == 4) || (type == 6)) {    // 解析类型信息
                            // Unlike parseContents, categories and channels here are plain bean
                            // parses, with no pics and no nested contents attached.
                            content = JSONArray.parseObject(dataObject.toString(), Category.class);
                        }

                        else if (type == 5) {
                            content = JSONArray.parseObject(dataObject.toString(), Channel.class);
                        }

                        if (null != content && content instanceof Video) {

                            Video video = (Video) content;
                            // Play information is stamped only when the network was last reported
                            // available and the caller asks for times; otherwise videos keep what
                            // VideoCache built. With fromPlayLogs false every video is marked
                            // played. With true, the data's "isPlayed" flag is used, and it
                            // defaults to false when absent.
                            if (networkAvailable && haveTime) {
                                video.setPlayTime(contentObject.getLongValue("timestamp"));
                                if (!fromPlayLogs) {
                                    video.setPlay(true);
                                } else {
                                    if (dataObject.containsKey("isPlayed"))
                                        video.setPlay(dataObject.getBoolean("isPlayed"));
                                    else
                                        video.setPlay(false);
                                }
                            }
                        }

                        // Entries with type 0, or with a type outside 1 to 6, produce no content
                        // and are left out, so the result can be shorter than the input array.
                        if (null != content && type != 0) {
                            content.setType(type);
                            videoAndAction.setContent(content);
                            videoAndActionList.add(videoAndAction);
                        }
                    }
                }
            }
            videoAndActions.setData(videoAndActionList);
        }

        return videoAndActions;
    }

    public BaseContent parseContent(JSONObject content) {
        if (null == content)
            return null;
        // The data object may be null here if the key is absent; it is passed to VideoCache as is.
        return  VideoCache.buildContent(content.getIntValue("type"), content.getJSONObject("data"), networkAvailable);
    }

    public LivePlayInfo parseLivePlayInfo(org.json.JSONObject liveObject) {
        // Uses the org.json API rather than fastjson, so missing keys are read through opt
        // methods: optInt gives 0 and optString gives an empty string. A null input or a missing
        // "data" returns an object with every field at its default.
        LivePlayInfo livePlayInfo = new LivePlayInfo();
        if (null != liveObject) {
            org.json.JSONObject dataObject = liveObject.optJSONObject("data");

            if (null != dataObject) {

                livePlayInfo.setLid(dataObject.optInt("lid"));
                livePlayInfo.setSid(dataObject.optInt("sid"));

                // Each of src, hd2 and hd is optional, and each fills its own m3u8/flv pair only
                // when present.
                org.json.JSONObject srcObject = dataObject.optJSONObject("src");

                if (null != srcObject) {
                    livePlayInfo.setSrcUrlm3u8(srcObject.optString("m3u8"));
                    livePlayInfo.setSrcUrlflv(srcObject.optString("flv"));
                }

                org.json.JSONObject hd2Object = dataObject.optJSONObject("hd2");
                if (null != hd2Object) {
                    livePlayInfo.setHd2Urlm3u8(hd2Object.optString("m3u8"));
                    livePlayInfo.setHd2Urlflv(hd2Object.optString("flv"));
                }

                org.json.JSONObject hdObject = dataObject.optJSONObject("hd");
                if (null != hdObject) {
                    livePlayInfo.setHdUrlm3u8(hdObject.optString("m3u8"));
                    livePlayInfo.setHdUrlflv(hdObject.optString("flv"));
                }
            }
        }

        return livePlayInfo;
    }

}
