/*
 * Keeps one Video or LiveVideo object per id in static maps, so everything that loads that id
 * shares the same object. Entries are SoftReferences, so the garbage collector may clear them
 * under memory pressure, and a later lookup then misses. A miss in loadVideo falls back to a
 * database read through ServiceLocator.getConfig. Saves and reloads from buildContent,
 * updateFavorite and updatePlayState are posted to a single worker thread and run there in posting
 * order. init must run first, because the maps, the worker handler and the context are null until
 * it does.
 */
package com.youku.vr.lite.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.Pics;
import com.youku.vr.lite.model.Video;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCache {

    /**
     * Regular videos keyed by video id. A referent can be cleared at any time, so each reader
     * null-checks what ref.get returns.
     */
    private static Map<String, SoftReference<Video>> videoCache;
    private static Map<String, SoftReference<LiveVideo>> liveVideoCache;
    /**
     * One background thread; everything posted to workerHandler runs on it one task at a time.
     */
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;
    static Context context;

    /**
     * Calling this again replaces both maps, which drops every cached entry, and starts another
     * worker thread.
     */
    public static void init(Context context) {
        videoCache = new ConcurrentHashMap<String, SoftReference<Video>>();
        liveVideoCache = new ConcurrentHashMap<String, SoftReference<LiveVideo>>();
        workerThread = new HandlerThread(VideoCache.class.getName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // write the stored format rates back through the setters
        PlayerPrefs.setFormatRate(context, PlayerPrefs.getFormatRate(context));
        Logger.debug("TAG", "Video Manager init saveAliRate");
        PlayerPrefs.setAliFormatRate(context, PlayerPrefs.getAliFormatRate(context));
        // Set last; the calls above use the parameter, which shadows this field.
        VideoCache.context = context;
    }

    /**
     * Returns null for null json. Type 3 builds a new LiveVideo on each call and replaces the
     * cached one. Any other type reuses the cached Video for the id if the collector has not
     * cleared it, and otherwise builds and caches a new one.
     */
    public static BaseContent buildContent(int type, JSONObject json, boolean fromMine) {
        if (json == null)
            return null;

        BaseContent content = null;
        Pics pics = null;
        // pics is parsed separately from its re-serialized text and applied after the main object
        // is built.
        JSONObject picsObjects = json.getJSONObject("pics");
        if (picsObjects != null) {
            pics = JSON.parseObject(picsObjects.toString(), Pics.class);
        }

        if (type == 3) {
            LiveVideo liveVideo = JSONObject.parseObject(json.toString(), LiveVideo.class);
            content = liveVideo;
            liveVideo.checkSwitchField(json);
            if (liveVideo != null) {
                if (pics != null) {
                    liveVideo.setPics(pics);
                }
                cacheLiveVideo(liveVideo);
                liveVideo.setType(type);
            }
        } else {
            // On the cached path only pics and type change, unless fromMine is set. In that case
            // the JSON is applied with the rate that matches the cached storeType, and the result
            // is queued for saving.
            Video video = getCachedVideo(json.getString("id"));
            content = video;
            if (video != null) {
                if (pics != null) {
                    video.setPics(pics);
                }
                video.setType(type);
                if (fromMine) {
                    video.setOnVideoChangeListener(null);
                    // storeType is read before updateFrom runs, so the rate follows the type
                    // already held, not any type in the new JSON.
                    if (video.getStoreType() == 1) {
                        video.updateFrom(json, PlayerPrefs.getAliFormatRate(context), context);
                    } else {
                        video.updateFrom(json, PlayerPrefs.getFormatRate(context), context);
                    }
                    saveVideoToDatabase(video);
                }
            } else {
                video = new Video();
                content = video;
                if (pics != null) {
                    video.setPics(pics);
                }
                // A new video is first filled using the general rate; if the JSON marks it as
                // store type 1, the Ali rate then replaces it.
                video.updateFrom(json, PlayerPrefs.getFormatRate(context), context);
                video.setType(type);
                if (video.getStoreType() == 1) {
                    Logger.debug("TAG", "Video Manager video.getStoreType");
                    PlayerPrefs.setAliFormatRate(context, PlayerPrefs.getAliFormatRate(context));
                    video.setFormatRat(PlayerPrefs.getAliFormatRate(context));
                }
                cacheVideo(video);
                // fromMine data is written to the database. Otherwise the stored record is loaded
                // into the object on the worker thread, so fields may change after this method
                // returns.
                if (fromMine) {
                    saveVideoToDatabase(video);
                } else {
                    reloadFromDatabase(video);
                }
            }
        }
        return content;
    }

    /**
     * Checks the cache first. On a miss it reads the database synchronously on the calling thread
     * and caches any hit. Returns null for an empty id or when both miss.
     */
    public static Video loadVideo(String videoId) {
        if (TextUtils.isEmpty(videoId))
            return null;

        Video video = getCachedVideo(videoId);
        if (video != null) {
            return video;
        }

        VideoInfo2 _video = ServiceLocator.getConfig(context).loadVideo(videoId);
        if (_video != null) {
            video = new Video();
            video.updateFrom(_video);
            cacheVideo(video);
        }
        return video;
    }

    public static Video getCachedVideo(String videoId) {
        if (TextUtils.isEmpty(videoId))
            return null;

        SoftReference<Video> ref = videoCache.get(videoId);
        Video video = null;
        if (ref != null) {
            video = ref.get();
        }
        return video;
    }

    /**
     * A video with a null id is not cached; a second video with the same id replaces the first
     * entry.
     */
    public static void cacheVideo(Video video) {
        if (video.getVideoID() != null)
            videoCache.put(video.getVideoID(), new SoftReference<Video>(video));
    }

    public static LiveVideo getCachedLiveVideo(String videoId) {
        if (TextUtils.isEmpty(videoId))
            return null;
        SoftReference<LiveVideo> ref = liveVideoCache.get(videoId);
        LiveVideo video = null;
        if (ref != null) {
            video = ref.get();
        }
        return video;
    }

    public static void cacheLiveVideo(LiveVideo liveVideo) {
        if (liveVideo.getId() != null)
            liveVideoCache.put(liveVideo.getId(), new SoftReference<LiveVideo>(liveVideo));
    }

    /**
     * Ids that load to nothing are skipped; each video found is changed in place and queued for
     * saving.
     */
    public static void updateFavorite(String videoIds, boolean favorite) {
        ArrayList<String> ids = splitIds(videoIds);
        for (int i = 0, length = ids.size(); i < length; i++) {
            Video video = loadVideo(ids.get(i));
            if (video != null) {
                video.updateByFavorite(favorite);
                saveVideoToDatabase(video);
            }
        }
    }

    /**
     * The text before each comma becomes one entry. A string with no comma, even null, becomes a
     * single entry, and loadVideo returns null for a null or empty id.
     */
    private static ArrayList<String> splitIds(String videoIds) {
        ArrayList<String> ids = new ArrayList<String>();
        if (videoIds != null && videoIds.contains(",")) {
            while (videoIds != null && videoIds.contains(",")) {
                int endIndex = videoIds.indexOf(",");
                String id = videoIds.substring(0, endIndex);
                ids.add(id);
                videoIds = videoIds.substring(endIndex + 1);
            }
        } else {
            ids.add(videoIds);
        }
        return ids;
    }

    /**
     * Same load, change and queued-save steps as updateFavorite, for a single id.
     */
    public static void updatePlayState(String videoId, boolean play) {
        Video video = loadVideo(videoId);
        if (video != null) {
            video.updateByPlay(play);
            saveVideoToDatabase(video);
        }
    }

    /**
     * Reads and applies the stored record on the worker thread, so the video is changed off the
     * caller's thread after this method returns.
     */
    public static void reloadFromDatabase(final Video video) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoInfo2 _video = ServiceLocator.getConfig(context).loadVideo(video.getVideoID());
                video.updateFrom(_video);
            }
        });
    }

    /**
     * genDBVideo is called when the task runs, not when it is posted. The saved record therefore
     * reflects the video's state at that later moment, including any changes made in between.
     */
    public static void saveVideoToDatabase(final Video video) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getConfig(context).saveVideo(video.genDBVideo());
            }
        });
    }

}
