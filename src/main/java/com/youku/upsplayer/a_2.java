/*
 * Builds a play-info URL on the calling thread, then fetches and parses it on a fresh thread for
 * each request. The outcome goes to the callback through a handler on the main looper. Host and
 * chain context are stored by the setters and read at request time.
 */
package com.youku.upsplayer;

import android.content.Context;
import android.os.Handler;

import com.youku.antitheftchain.interfaces.ChainContext;
import com.youku.upsplayer.callback.VideoInfoCallback;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.util.UpsPlayerLog;

import java.util.Map;

/**
 * Play-info client: asks host/ups/get.json for a video's streams on a worker thread and hands the
 * parsed reply to the callback on the main thread.
 */
public class a_2 {
    private static final String TAG = "UpsClient";

    private final Handler handler;
    private final com.youku.upsplayer.b.a_2 network;
    private String host;
    private ChainContext chainContext;

    public a_2(Context context, com.youku.upsplayer.b.a_2 network) {
        this.handler = new Handler(context.getMainLooper());
        this.network = network;
    }

    /**
     * Must be called before any request: buildUrl starts a StringBuilder from host, which throws
     * NullPointerException when host is null.
     */
    public void a(String host) {
        this.host = host;
    }

    public void a(ChainContext chainContext) {
        this.chainContext = chainContext;
    }

    /**
     * params holds extra query parameters and may be null.
     */
    public void a(final com.youku.upsplayer.c.b request, final Map<String, String> params,
                  final com.youku.upsplayer.c.a_2 config, final VideoInfoCallback callback) {
        final String url = buildUrl(request, params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final com.youku.upsplayer.a.a_2 result = new com.youku.upsplayer.a.a_2();
                // The token record names the chain context's video id when a context is set, else
                // the request's, and always carries the request's ckey.
                result.h = new com.youku.upsplayer.a.a_2.Ckey(
                        chainContext != null ? chainContext.getVideoId() : request.e, request.a);
                VideoInfo info = null;
                try {
                    String body = network.a(url, config, result);
                    if (body != null) {
                        info = VideoInfoParser.parseVideoInfo(body);
                        // Reached only for a 200 reply; other statuses leave c false and info
                        // null, with the status in b.
                        result.c = true;
                    }
                } catch (Exception e) {
                    // A status already set means the server answered; only a failure before any
                    // answer is marked -1.
                    if (result.b == 0) {
                        result.b = -1;
                    }
                    result.f = e.toString();
                }
                UpsPlayerLog.debug(TAG, url + " -> " + result.b);
                final VideoInfo videoInfo = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(videoInfo, result);
                    }
                });
            }
        }).start();
    }

    private String buildUrl(com.youku.upsplayer.c.b request, Map<String, String> params) {
        // LinkedHashMap keeps the request's key order; extra params replace same-named values in
        // place, and new keys go last.
        Map<String, String> query = request.toParams();
        if (params != null) {
            query.putAll(params);
        }
        StringBuilder url = new StringBuilder(host).append("/ups/get.json");
        char sep = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Null values drop out: vid "v1" with everything else null gives host +
            // "/ups/get.json?vid=v1".
            if (entry.getValue() != null) {
                url.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
                sep = '&';
            }
        }
        return url.toString();
    }
}
