/*
 * Models a playback-address response: stream lists per format in PlayAddresses, session values in
 * SidData, the video id, a type list and a panorama flag. PlayAddresses and Address are inner
 * classes, so each Address reaches the sid_data, videoid and mUUID of its owning PlayInfo.
 * getRealAddresses calls getRealUrl on each entry, which either builds a signed playlist request
 * or asks DecAPI for an encrypted address. getNextFormat gives the next lower quality when
 * switching.
 */
package com.youku.vr.lite.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.decapi.DecAPI;
import com.youku.vr.baseproject.Utils.UrlUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayInfo {
    /**
     * The ALI, LIVE and general format groups reuse small values; for example, FORMAT_ALI_HD,
     * FORMAT_LIVE_HD2 and FORMAT_MP4 are all 1. A bare number only has meaning once the caller
     * knows which group it belongs to.
     */
    public static final int FORMAT_ALI_SD = 0;
    public static final int FORMAT_ALI_HD = 1;
    public static final int FORMAT_ALI_HD2 = 2;
    public static final int FORMAT_ALI_HD3 = 3;
    public static final int FORMAT_LIVE_HD = 0;
    public static final int FORMAT_LIVE_HD2 = 1;
    public static final int FORMAT_LIVE_SRC = 2;
    public static final int FORMAT_MP4 = 1;
    public static final int FORMAT_FLV = 3;
    public static final int FORMAT_3GPHD = 4;
    public static final int FORMAT_HD2 = 7;
    public static final int FORMAT_HD3 = 8;
    public static final int FORMAT_AUDIO = 9;
    public static final int FORMAT_FLV_HD = 5;
    public static final int FORMAT_M3U8 = 6;
    public static final int FORMAT_M3U8HD = 602;
    public static final int FORMAT_M3U8FLV = 603;
    public static final int FORMAT_M3U8MP4 = 601;

    private PlayAddresses results;

    /**
     * Must be set before any getRealUrl call, since both branches dereference it for sid, token
     * and oip.
     */
    private SidData sid_data;

    private String videoid;

    private List<String> type;

    public boolean panorama;

    public PlayAddresses getResults() {
        return results;
    }

    public void setResults(PlayAddresses results) {
        this.results = results;
    }

    public SidData getSid_data() {
        return sid_data;
    }

    public void setSid_data(SidData sid_data) {
        this.sid_data = sid_data;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public boolean isPanorama() {
        return panorama;
    }

    public void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    /**
     * Non-static inner class, so it only exists with an enclosing PlayInfo. Each list holds the
     * stream entries of one format.
     */
    public class PlayAddresses {

        /**
         * fastjson maps the JSON key 3gphd to this field, because a Java name cannot start with a
         * digit.
         */
        @JSONField(name = "3gphd")
        public List<Address> _3gphd;
        public List<Address> flv;
        public List<Address> flvhd;
        public List<Address> hd2;
        public List<Address> hd3;
        public List<Address> m3u8_hd;
        public List<Address> m3u8;
        public List<Address> m3u8_flv;
        public List<Address> m3u8_mp4;
        public List<Address> mp4;

        public List<Address> getM3u8_mp4() {
            return m3u8_mp4;
        }

        public void setM3u8_mp4(List<Address> m3u8_mp4) {
            this.m3u8_mp4 = m3u8_mp4;
        }

        public List<Address> getM3u8_hd() {
            return m3u8_hd;
        }

        public void setM3u8_hd(List<Address> m3u8_hd) {
            this.m3u8_hd = m3u8_hd;
        }

        public List<Address> getM3u8_flv() {
            return m3u8_flv;
        }

        public void setM3u8_flv(List<Address> m3u8_flv) {
            this.m3u8_flv = m3u8_flv;
        }

        public List<Address> getM3u8() {
            return m3u8;
        }

        public void setM3u8(List<Address> m3u8) {
            this.m3u8 = m3u8;
        }

        public List<Address> getMp4() {
            return mp4;
        }

        public void setMp4(List<Address> mp4) {
            this.mp4 = mp4;
        }

        public List<Address> getFlv() {
            return flv;
        }

        public void setFlv(List<Address> flv) {
            this.flv = flv;
        }

        public List<Address> getFlvhd() {
            return flvhd;
        }

        public void setFlvhd(List<Address> flvhd) {
            this.flvhd = flvhd;
        }

        public List<Address> get_3gphd() {
            return _3gphd;
        }

        public void set_3gphd(List<Address> address) {
            _3gphd = address;
        }

        public List<Address> getHd2() {
            return hd2;
        }

        public void setHd2(List<Address> hd2) {
            this.hd2 = hd2;
        }

        public List<Address> getHd3() {
            return hd3;
        }

        public void setHd3(List<Address> hd3) {
            this.hd3 = hd3;
        }

        /**
         * Returns null, not an empty array, when the list is null or empty. Otherwise it returns
         * one address per entry in list order, with the same isFlv applied to all of them; a
         * three-entry list gives a length-three array.
         */
        @SuppressWarnings("HardCodedStringLiteral")
        public String[] getRealAddresses(Context context, List<Address> addresses, boolean isFlv) {
            String[] realaddress = null;
            if (addresses != null && addresses.size() > 0) {
                realaddress = new String[addresses.size()];
                for (int i = 0; i < addresses.size(); i++) {
                    String realurl = addresses.get(i).getRealUrl(context, isFlv);
                    realaddress[i] = realurl;
                }
            }
            return realaddress;
        }

        /**
         * getRealUrl relies on the enclosing PlayInfo for the video id, session data and device
         * id.
         */
        public class Address {
            public int seconds;

            public String url;

            public int id;

            public long size;

            public String fileid;

            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public String getFileid() {
                return fileid;
            }

            public void setFileid(String fileid) {
                this.fileid = fileid;
            }

            /**
             * With isFlv true it builds query parameters for the m3u8 playlist request and passes
             * them to UrlUtils.buildSignedUrl. Otherwise it passes url, fileid, token, oip, sid
             * and mUUID to DecAPI.getEncreptUrl.
             */
            public String getRealUrl(Context context, boolean isFlv) {
                String address = null;
                if (isFlv) {
                    // Values found in the entry's url path take precedence over the defaults.
                    // Those defaults are the outer video id for vid, flv for type, current Unix
                    // seconds for ts and 0 for useKeyframe. The ts default is computed even when
                    // the url already carries ts.
                    String videoid = getUrlKeyValue(getUrl(), "vid", PlayInfo.this.getVideoid()); // 获取视频id
                    String type = getUrlKeyValue(getUrl(), "type", "flv"); // 获取视频类型
                    // 获取当前时间戳
                    String ts = getUrlKeyValue(getUrl(), "ts", System.currentTimeMillis() / 1000 + "");
                    String key = getUrlKeyValue(getUrl(), "useKeyframe", "0");

                    Map<String, String> paramlist = new HashMap<>();
                    paramlist.put("ts", ts); // 时间戳，单位秒
                    paramlist.put("keyframe", key);
                    paramlist.put("type", type); // 视频类型
                    paramlist.put("vid", videoid); // 视频id
                    paramlist.put("ev", "1"); // fixed
                    paramlist.put("ctype", "20");  // 终端类型
                    paramlist.put("sid", PlayInfo.this.sid_data.getSid()); // 存储播放返回的json中的sid_data.sid
                    // 存储(sid_data.sid+'_'+视频id+'_'+sid_data.token) URLEncode
                    // 后密钥字符串
                    String EncryptedString = DecAPI.doEnc(PlayInfo.this.sid_data.getSid() + "_" + PlayInfo
                            .this.getVideoid() + "_"
                            + PlayInfo.this.sid_data.getToken(), 0);
                    // ep is DecAPI.doEnc over sid, video id and token joined by underscores, then
                    // URL-encoded to fit as a query value. It always uses the outer video id, not
                    // the vid read from the url.
                    paramlist.put("ep", URLEncoder.encode(EncryptedString)); // 密钥字符串
                    // oip is a long, so appending an empty string turns it into its decimal text.
                    paramlist.put("oip", PlayInfo.this.sid_data.getOip() + ""); // 存储播放返回的json中的sid_data.oip
                    paramlist.put("token", PlayInfo.this.sid_data.getToken());
                    paramlist.put("did", mUUID);  // 设备唯一标识
                    paramlist.put("nosubscribe", "1");  // 固定参数

                    String serverUrl = "http://pl.youku.com/playlist/m3u8";
                    address = UrlUtils.buildSignedUrl(context, serverUrl, paramlist);

                } else {
                    // 获取加密后的播放地址
                    address = DecAPI.getEncreptUrl(getUrl(), getFileid(), PlayInfo.this.sid_data.getToken(), PlayInfo
                            .this.sid_data.getOip() + "", PlayInfo.this.sid_data.getSid(), mUUID, 0);
                }
                return address;
            }
        }
    }

    /**
     * Session values from the play response. Address reads sid, token and oip in both branches of
     * getRealUrl.
     */
    public class SidData {
        public String token;
        public long oip;
        public String sid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getOip() {
            return oip;
        }

        public void setOip(long oip) {
            this.oip = oip;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    /**
     * Finds the key wrapped in slashes and returns the text after it, up to the next slash or to
     * the end of the string. For example, urlkey a/vid/XY12/type/flv with key vid keeps
     * XY12/type/flv and cuts at the first slash, giving XY12. When the key is absent the default
     * is returned, possibly null. urlkey must not be null.
     */
    public static String getUrlKeyValue(String urlkey, String key,
                                        @SuppressWarnings("SameParameterValue") String defaultValue) {
        // The slashes keep vid from matching inside a longer segment such as /xvid/.
        key = "/" + key + "/";

        String reval = defaultValue;
        int start = urlkey.indexOf(key);
        if (start >= 0) {
            reval = urlkey.substring(start + key.length());
            int end = reval.indexOf("/");
            if (end >= 0) {
                reval = reval.substring(0, end);
            }
        }
        return reval;
    }


    /**
     * 切换画质时获取下一个画质相应index，没有下一个时返回-1
     * <p>
     * format:1   --->  format:5    FORMAT_MP4 -->FORMAT_FLV_HD
     * format:5   --->  format:4    FORMAT_FLV_HD-->FORMAT_3GPHD
     * format:7(hd2)   --->  format:1    FORMAT_HD2-->FORMAT_MP4
     * format:8 (hd3) --> format:7(hd2) FORMAT_HD3-->FORMAT_HD2
     */
    public int getNextFormat(int format) {
        // Each step lowers quality: 8 gives 7, 7 gives 1, 1 gives 5 and 5 gives 4. Then 4, or any
        // other value, gives -1 and ends the chain. FORMAT_ALI_HD and FORMAT_LIVE_HD2 also equal
        // 1, so passing either yields 5.
        int nFormat = -1;
        switch (format) {
            case FORMAT_MP4:
                nFormat = FORMAT_FLV_HD;
                break;
            case FORMAT_FLV_HD:
                nFormat = FORMAT_3GPHD;
                break;
            case FORMAT_HD2:
                nFormat = PlayInfo.FORMAT_MP4;
                break;
            case FORMAT_HD3:
                nFormat = PlayInfo.FORMAT_HD2;
                break;


        }
        return nFormat;
    }


    /**
     * 当前设备唯一标识
     */
    private String mUUID;

}
