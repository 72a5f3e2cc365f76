/*
 * Keeps a static map from channel id to softly referenced Channel objects. Channels enter the map
 * only through parseChannel and are read back with getChannel, which updateFocus also uses. init
 * must run first, because the map is null until then.
 */
package com.youku.vr.lite.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.youku.vr.lite.model.Channel;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

//频道实体(丰富的数据)缓存类
public class ChannelCache {

    /**
     * Soft references let the garbage collector reclaim cached channels under memory pressure, so
     * a lookup can miss for an id that was parsed earlier.
     */
    private static Map<String, SoftReference<Channel>> channelsById;

    public static void init() {
        channelsById = new HashMap<>();
    }

    public static Channel parseChannel(int demoType, JSONObject jsonObj) {
        Channel channel = null;
        if (jsonObj != null) {
            // Only demoType 5 is parsed and cached; any other type returns null. A second parse
            // with the same id replaces the earlier entry.
            if (demoType == 5) {
                channel = JSONObject.parseObject(jsonObj.toString(), Channel.class);
                channel.setType(demoType);
                channelsById.put(channel.getId(), new SoftReference<>(channel));
            } else {
                channel = null;
            }
        }
        return channel;
    }

    public static Channel getChannel(String id) {
        Channel channel = null;
        if (id != null && !TextUtils.isEmpty(id)) {
            // Returns null for an unknown id, and also when the soft reference has already been
            // cleared.
            SoftReference<Channel> channelRef = channelsById.get(id);
            if (channelRef != null) {
                channel = channelRef.get();
            }
        }

        return channel;
    }

    public static void updateFocus(String id, boolean hasFocus) {
        if (id != null || !TextUtils.isEmpty(id)) {
            Channel channel = getChannel(id);
            if (channel != null) {
                channel.updateByFocus(hasFocus);
            }
        }
    }

}
