/*
 * Turns a JSON response string into a VideoInfo by reading its "data" object and mapping each
 * named section through fastjson into the matching module class. parseVideoInfo drives the work,
 * and parseObject converts one JSONObject by serialising it and parsing it again into the target
 * type. parseArray applies parseObject to each element of a JSON array. Exceptions are logged or
 * printed and then swallowed at each level. Callers therefore get a VideoInfo back instead of an
 * Exception, though some or all of its fields may be unset.
 */
package com.youku.upsplayer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.youku.upsplayer.module.Album;
import com.youku.upsplayer.module.AppBuyInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Network;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.Playlog;
import com.youku.upsplayer.module.Preview;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Ticket;
import com.youku.upsplayer.module.Token;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.Uploader;
import com.youku.upsplayer.module.Ups;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.VideoLike;
import com.youku.upsplayer.module.Videos;
import com.youku.upsplayer.module.Vip;
import com.youku.upsplayer.module.VipPayInfo;
import com.youku.upsplayer.module.ZPdPayInfo;
import com.youku.upsplayer.util.UpsPlayerLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoParser {
    
    /**
     * Tag used for UpsPlayerLog error output.
     */
    public static final String TAG = VideoInfoParser.class.getSimpleName();
    
    /**
     * All sections are read inside one try block. If the top-level object has no "data" key, data
     * is null and the next call throws a NullPointerException, which is caught below and leaves
     * vInfo empty. If an exception comes from reading any key, every section after it is skipped
     * while the earlier ones stay set.
     */
    public static VideoInfo parseVideoInfo(String content) {
        VideoInfo vInfo = new VideoInfo();
        
        try {
            // Malformed text raises JSONException here, which the first catch handles.
            JSONObject object = JSONObject.parseObject(content);

            JSONObject data = object.getJSONObject("data");
            
            // A missing key makes getJSONObject return null, and parseObject returns null for null
            // input, so that field is set to null without stopping the parse.
            vInfo.setError(parseObject(
                    data.getJSONObject("error"),
                    PlayError.class
                    ));
            
            
            vInfo.setUps(parseObject(
                    data.getJSONObject("ups"),
                    Ups.class
                    ));
            
            vInfo.setVideo(parseObject(
                    data.getJSONObject("video"),
                    Video.class
                    ));
            
              
            // Stream is the only list section. The empty Stream[0] lets toArray build a Stream[]
            // of the right runtime type, and an absent or empty "stream" array yields null, not an
            // empty array.
            vInfo.setStream(parseArray(
                    data.getJSONArray("stream"),
                    Stream.class,
                    new Stream[0]
                    ));
            

            vInfo.setShow(parseObject(
                    data.getJSONObject("show"),
                    Show.class
                    ));            
            
           vInfo.setFee(parseObject(
                   data.getJSONObject("fee"),
                   Fee.class
                   ));

           vInfo.setDvd(parseObject(
                   data.getJSONObject("dvd"),
                   Dvd.class
                   ));
           
           vInfo.setVideos(parseObject(
                   data.getJSONObject("videos"),
                   Videos.class
                   ));
           
           vInfo.setTrial(parseObject(
                   data.getJSONObject("trial"),
                   Trial.class
                   ));
           
           vInfo.setUser(parseObject(
                   data.getJSONObject("user"),
                   User.class
                   ));
           
           vInfo.setVip(parseObject(
                   data.getJSONObject("vip"),
                   Vip.class
                   ));
           
           vInfo.setTicket(parseObject(
                   data.getJSONObject("ticket"),
                   Ticket.class
                   ));

           vInfo.setUploader(parseObject(
                   data.getJSONObject("uploader"),
                   Uploader.class
                   ));

           vInfo.setPreview(parseObject(
                   data.getJSONObject("preview"),
                   Preview.class
                   ));
           
           vInfo.setAlbum(parseObject(
                   data.getJSONObject("album"),
                   Album.class
                   ));
         
           vInfo.setToken(parseObject(
                   data.getJSONObject("token"),
                   Token.class
                   ));

           vInfo.setController(parseObject(
                   data.getJSONObject("controller"),
                   Controller.class
                   ));
           
           vInfo.setNetwork(parseObject(
                   data.getJSONObject("network"),
                   Network.class
                   ));

           vInfo.setPlaylog(parseObject(
                   data.getJSONObject("playlog"),
                   Playlog.class
                   ));
       
           vInfo.setPay(parseObject(
                   data.getJSONObject("pay"),
                   Pay.class
                   ));
       
           vInfo.setVideolike(parseObject(
                   data.getJSONObject("videolike"),
                   VideoLike.class
                   ));

           vInfo.setVip_pay_info(parseObject(
                   data.getJSONObject("vip_pay_info"),
                   VipPayInfo.class
                   ));
           
           vInfo.setZpd_pay_info(parseObject(
                   data.getJSONObject("zpd_pay_info"),
                   ZPdPayInfo.class
                   ));

           vInfo.setApp_buy_info(parseObject(
                   data.getJSONObject("app_buy_info"),
                   AppBuyInfo.class
                   ));

           // "ad" is stored as a raw string and is not mapped to a class; it is null when the key
           // is absent.
           vInfo.setAd(
                   data.getString("ad")
                   );

        } catch (JSONException e) {
            // JSONException must be caught before Exception because it is a subclass. Both
            // handlers log, print the stack trace and fall through to return the partly filled
            // vInfo.
            UpsPlayerLog.error(TAG, e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            UpsPlayerLog.error(TAG, e.toString());
            e.printStackTrace();
        }
        
        
        return vInfo;
    }
    
    /**
     * The Type argument is named T, while the generic result T is inferred from the caller's
     * assignment, so the caller must pass a Type matching the variable it assigns to, as with
     * Ups.class for setUps. IgnoreNotMatch lets fastjson skip JSON fields that have no matching
     * property in the target class. Any conversion exception is printed and gives null.
     */
    protected static <T> T parseObject(
            JSONObject jsonObject, 
            Type T
            ) {
        
        T result = null;
        if (jsonObject != null) {
            try {
                result = JSONObject.parseObject(
                        jsonObject.toString(), 
                        T, 
                        Feature.IgnoreNotMatch
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    
    protected static <T> T[] parseArray(
            JSONArray jsonArray, 
            Type T,
            T[] arrayResult
            ) {
        
        // Stays null when the input is null or has no elements.
        T[] data = null;
        
        if (jsonArray != null && jsonArray.size() != 0) {
            List<T> list = new ArrayList<T>();
            // Elements are converted one at a time, and an element that fails inside parseObject
            // becomes a null entry. For example, a three-element array whose second element fails
            // gives [s0, null, s2].
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(
                    parseObject(
                            jsonArray.getJSONObject(i),
                            T
                            )
                    );
            }
            
            // Because arrayResult has length 0 and the list has at least one element here, toArray
            // allocates a new array of the same component type instead of filling arrayResult; two
            // streams give a new Stream[2].
            data =  list.toArray(arrayResult);
        }
        
        return data;
    }
}
