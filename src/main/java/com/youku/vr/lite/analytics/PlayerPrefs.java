/*
 * Static helpers that keep player settings in AppPreferences: the signed-in user id, a preferred
 * stream format level for two player paths, and a black-screen flag for each. Format levels are
 * also cached in static fields. The getters return that cache directly in the main process, and in
 * other processes they load from preferences when the cache is unset. The downgrade methods step
 * the cached level along a fixed chain and persist each step through the setters. Other helpers
 * pick a stream URL from JSON by quality with fallback, map image type codes to loading strings,
 * build a download path, and report which list videos are on screen.
 */
package com.youku.vr.lite.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.R;
import com.youku.vr.lite.interactor.ExposedVideoInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.LivePlayInfo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.ui.adapter.BaseListAdapter;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;

import java.util.List;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PlayerPrefs {

    /**
     * True only when a non-empty id is stored; a missing key makes getUserId return null, which
     * also counts as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getUserId(context));
    }

    /**
     * Takes the first user from the config's list, or null when the list is null or empty.
     */
    public static VideoHistory getCurrentUser(Context context) {
        List<VideoHistory> list = ServiceLocator.getConfig(context).loadAllUsers();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static void saveUserId(Context context) {
        List<VideoHistory> list = ServiceLocator.getConfig(context).loadAllUsers();
        AppPreferences prefs = new AppPreferences(context);
        if (list != null && list.size() > 0) {
            // Stores the first entry's title as the user id; with no entries nothing is written,
            // so any earlier id stays in place.
            prefs.put("userId", list.get(0).getTitle());
        }
    }

    public static void clearUserId(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        prefs.remove("userId");
    }

    public static String getUserId(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        String userId = null;
        try {
            userId = prefs.getString("userId");
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Codes 1/13 and 2/14 share strings, and any code outside 1–14 falls through every case and
     * returns null.
     */
    public static String getLoadingText(Context context, int type) {
        String text = null;
        switch(type) {
        case 1:
        case 13:
            text = context.getString(R.string.image_panorama_load);
            break;
        case 2:
        case 14:
            // 普通视图
            text = context.getString(R.string.image_normal_view_load);
            break;
        case 3:
            // 大头像
            text = context.getString(R.string.image_avatar_large_load);
            break;
        case 4:
            // 头像
            text = context.getString(R.string.image_avatar_load);
            break;
        case 5:
            text = context.getString(R.string.image_video_big_thumb);
            break;
        case 6:
            text = context.getString(R.string.image_video_thumb);
            break;
        case 7:
            // 分类封面图
            text = context.getString(R.string.image_category_image_load);
            break;
        case 8:
            // 占位大头像
            text = context.getString(R.string.image_holder_avatar_large_image_load);
            break;
        case 9:
            // 占位头像
            text = context.getString(R.string.image_holder_avatar_image_load);
            break;
        case 10:
            // 获取provider中的资源
            text = context.getString(R.string.image_provider_image_load);
            break;
        case 11:
            // 微信分享
            text = context.getString(R.string.image_weixinshare_picload);
            break;
        case 12:
            // 朋友圈分享
            text = context.getString(R.string.image_timelineshare_picload);
            break;
        }
        return text;
    }

    /**
     * Last Ali format level known to this process; -1 means not yet loaded. The setter, getter and
     * downgrade all read and write it.
     */
    private static int cachedAliFormatRate = -1;

    public static void setAliFormatRate(Context context, int rate) {
        // Writes only when the value differs from the cache, so repeating the same rate costs no
        // preference write; unlike setFormatRate this runs in every process, the main one
        // included.
        if (cachedAliFormatRate != rate) {
            cachedAliFormatRate = rate;
            AppPreferences prefs = new AppPreferences(context);
            prefs.put("aliFormatRate", rate);
        }
    }

    private static int loadAliFormatRate(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        int rate = 3;
        try {
            rate = prefs.getInt("aliFormatRate");
            // 0 and -1 both read back as the default 3, so a level stored as 0 by
            // downgradeAliFormatRate becomes 3 again when a process loads it fresh.
            if (rate == -1 || rate == 0) {
                rate = 3;
            }
        } catch (ItemNotFoundException e) {
        }
        return rate;
    }

    public static void setAliBlackScreen(Context context, boolean isBlackScreen) {
        AppPreferences prefs = new AppPreferences(context);
        prefs.put("isAliBlackScreen", isBlackScreen);
    }

    public static boolean isAliBlackScreen(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        // Defaults to false when the key has never been written.
        boolean isBlackScreen = false;
        try {
            isBlackScreen = prefs.getBoolean("isAliBlackScreen");
        } catch (ItemNotFoundException e) {
        }
        return isBlackScreen;
    }

    /**
     * Last plain format level known to this process; -1 means not loaded, and getFormatRate also
     * treats 601–603 as unloaded.
     */
    private static int cachedFormatRate = -1;

    public static void setFormatRate(Context context, int rate) {
        if (cachedFormatRate != rate) {
            if (context != null) {
                // Only non-main processes update the cache and the stored value; in the main
                // process the call changes nothing.
                if (!CommonUtils.isMainProcess(context)) {
                    cachedFormatRate = rate;
                    AppPreferences prefs = new AppPreferences(context);
                    prefs.put("formatRate", rate);
                }
            }
        }
    }

    public static void setBlackScreen(Context context, boolean isBlackScreen) {
        if(context != null){
            // Same rule as setFormatRate: the flag is written only outside the main process.
            if (!CommonUtils.isMainProcess(context)) {
                AppPreferences prefs = new AppPreferences(context);
                prefs.put("isBlackScreen", isBlackScreen);
            }
        }
    }

    private static int loadFormatRate(Context context) {
        if (context != null) {
            if (CommonUtils.isMainProcess(context)) {
                // The main process never reads the stored level and always gets the default 8.
                return 8;
            }
            AppPreferences prefs = new AppPreferences(context);
            int rate = 8;
            try {
                rate = prefs.getInt("formatRate");
                // Stored 0, -1 and 601–603 all fall back to 8; for example a stored 602 loads as 8
                // while a stored 5 loads as 5.
                if (rate == 0 || rate == -1 || rate == 601 || rate == 602 || rate == 603) {
                    rate = 8;
                }
            } catch (ItemNotFoundException e) {
            }
            return rate;
        }
        return 8;
    }

    /**
     * False while getAliFormatRate has no rate for this process (-1).
     */
    public static boolean hasPreferredRate(Context context) {
        return getAliFormatRate(context) != -1;
    }

    public static int getFormatRate(Context context) {
        if (context != null) {
            if (CommonUtils.isMainProcess(context)) {
                // Served from the cache without loading; no code here assigns the cache in the
                // main process, so the result there is -1.
                return cachedFormatRate;
            }
            if (context != null && (cachedFormatRate == -1 || cachedFormatRate == 601 || cachedFormatRate == 602
                            || cachedFormatRate == 603)) {
                // Reloads only when the cache is unset or holds one of 601–603; any other value is
                // served from memory.
                cachedFormatRate = loadFormatRate(context);
            }
        }
        return cachedFormatRate;
    }

    public static int getAliFormatRate(Context context) {
        if (context != null) {
            if (CommonUtils.isMainProcess(context)) {
                // Served from the cache without loading; it stays -1 until setAliFormatRate runs
                // in this process.
                return cachedAliFormatRate;
            }
            if (context != null && cachedAliFormatRate == -1) {
                // Loaded at most once while unset; later calls use the cache until
                // setAliFormatRate changes it.
                cachedAliFormatRate = loadAliFormatRate(context);
            }
        }
        return cachedAliFormatRate;
    }

    // Steps the stored format one level down; false when there is no lower level.
    public static boolean downgradeFormatRate(Context context) {
        boolean downgraded = true;
        if (context != null) {
            if (CommonUtils.isMainProcess(context)) {
                // The main process never downgrades, matching setFormatRate, which would not
                // persist anything there.
                return false;
            }
            // Works on the cache as it stands, so the level should have been loaded by
            // getFormatRate first. Chain is 8 → 7 → 1 → 5 → 4, and only the first step reports a
            // quality reduction; 4, an unloaded -1 or any other value returns false.
            if (cachedFormatRate == 8) {
                setFormatRate(context, 7);
                AnalyticsReporter.videoReduce(context);
            } else if (cachedFormatRate == 7) {
                setFormatRate(context, 1);
            } else if (cachedFormatRate == 1) {
                setFormatRate(context, 5);
            } else if (cachedFormatRate == 5) {
                setFormatRate(context, 4);
            } else {
                downgraded = false;
            }
        } else {
            downgraded = false;
        }
        return downgraded;
    }

    // Steps the stored Ali format one level down; false when there is no lower level.
    public static boolean downgradeAliFormatRate(Context context) {
        boolean downgraded = true;
        if (context != null) {
            if (CommonUtils.isMainProcess(context)) {
                return false;
            }
            // Chain is 3 → 2 → 1 → 0, with only 3 → 2 reporting a reduction; 0, an unloaded -1 or
            // any other value returns false.
            if (cachedAliFormatRate == 3) {
                setAliFormatRate(context, 2);
                AnalyticsReporter.videoReduce(context);
            } else if (cachedAliFormatRate == 2) {
                setAliFormatRate(context, 1);
            } else if (cachedAliFormatRate == 1) {
                setAliFormatRate(context, 0);
            } else {
                downgraded = false;
            }
        } else {
            downgraded = false;
        }
        return downgraded;
    }

    public static String getVideoFilePath(Context context, Video video) {
        StringBuffer path = new StringBuffer();
        try {
            // Path is the download directory, then "/", then the video title; if building it
            // throws, the still-empty buffer yields "".
            path.append(CommonUtils.getDownloadDir(context).getPath() + "/" + video.getVideoTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path.toString();
    }

    // Falls back to lower qualities until a URL for the key is found.
    public static String pickStreamUrl(int format, JSONObject stream_data, String key) {
        String url = null;

        if (stream_data != null) {

            JSONObject hd3_data = stream_data.optJSONObject("hd3");
            JSONObject hd2_data = stream_data.optJSONObject("hd2");
            JSONObject hd_data = stream_data.optJSONObject("hd");
            JSONObject sd_data = stream_data.optJSONObject("sd");

            // Levels 3, 2, 1 and 0 read hd3, hd2, hd and sd. optStreamUrl returns null when that
            // level's object is absent, which moves the loop one level down. For example, format 3
            // with only "hd" present tries hd3, then hd2, then reads from hd. A format outside 0–3
            // matches no branch, steps to -1 and ends the loop with null.
            while (url == null && format != -1) {
                if (format == 3) {
                    url = optStreamUrl(format, hd3_data, key);
                } else if (format == 2) {
                    url = optStreamUrl(format, hd2_data, key);
                } else if (format == 1) {
                    url = optStreamUrl(format, hd_data, key);
                } else if (format == 0) {
                    url = optStreamUrl(format, sd_data, key);
                }

                if (url == null) {
                    format = nextLowerIndex(format);
                }
            }

        }

        return url;
    }

    /**
     * Gives the next lower level for 3, 2 and 1; 0 and any other value give -1, which stops
     * pickStreamUrl's loop.
     */
    private static int nextLowerIndex(int lastTriedIndex) {
        int result = -1;
        switch (lastTriedIndex) {
        case 3:
            result = 2;
            break;
        case 2:
            result = 1;
            break;
        case 1:
            result = 0;
            break;
        default:
            break;
        }
        return result;
    }

    private static String optStreamUrl(int index, JSONObject data, String key) {
        String url = null;

        // A negative index or a missing object gives null, the signal for pickStreamUrl to fall
        // back.
        if (index >= 0 && data != null) {
            url = data.optString(key);
        }

        return url;
    }

    public static void reportVisibleVideos(Context context, BaseListAdapter adapter, int first, int last, String pageName) {
        if (context == null || adapter == null) {
            return;
        }
        String videoIds = "";
        String videoTrackIds = "";
        String videoIndexes = "";
        int filledCount = adapter.getHeaderCount();
        // Header rows are skipped by starting at the larger of the header count and first; last is
        // inclusive.
        for (int i = Math.max(filledCount, first); i < last + 1; i++) {
            // A separator goes before every position after the first, even positions that are
            // skipped or not a Video, so the three lists stay aligned by position and may contain
            // empty fields.
            if (i != Math.max(filledCount, first)) {
                videoIds += ",";
                videoTrackIds += ",";
                videoIndexes += ",";
            }
            // Positions past the end of the item list add only their separator.
            if (adapter.getItems().size() < (i + 1) - filledCount) {
                continue;
            }
            // Adapter position i maps to item i minus the header count. For example, with 1
            // header, first 0 and last 3, items 0–2 are read and the indexes come out as "2,3,4".
            BaseContent baseContent = ((VisibilityItem) adapter.getItems().get(i - filledCount)).getContent();
            if (baseContent instanceof Video) {
                Video content = (Video) baseContent;
                if (content.getVideoID() != null) {
                    videoIds += content.getVideoID();
                }
                if (content.getTraceID() != null) {
                    videoTrackIds += content.getTraceID();
                }
                videoIndexes += (i + 1);
            }
        }
        ExposedVideoInteractor interactor = new ExposedVideoInteractor(context, null);
        // Sent even when every list is empty, as when adapter has no items.
        interactor.reportExposedVideos(pageName, videoIds, videoTrackIds, videoIndexes);
    }

    /**
     * Index 2 picks the source m3u8 URL, 1 the hd2 one and 0 the hd one; any other index, or null
     * info, gives null.
     */
    public static String getLiveUrl(int index, LivePlayInfo info) {
        String url = null;
        if (info != null) {
            if (index == 2) {
                url = info.getSrcUrlm3u8();
            } else if (index == 1) {
                url = info.getHd2Urlm3u8();
            } else if (index == 0) {
                url = info.getHdUrlm3u8();
            }
        }
        return url;
    }
}
