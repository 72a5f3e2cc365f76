/*
 * Implements the Share interface as playback entry points. Most methods build an Intent for a
 * live, detail, local-file or Unity player activity, add "playSource"/"fromTab" style extras,
 * start it, and often log a view through AnalyticsReporter. canShare and setShareMode apply and
 * report format-rate downgrades for two abr values. getShareInfo signs a request with an
 * anti-theft token and asks the upsplayer client for video info. Its callback passes the stream
 * URL chosen by selectStreamUrl, which walks a quality fallback chain built from getStreamTypeName
 * and nextFallbackType.
 */
package com.youku.vr.lite.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainFactory;
import com.youku.antitheftchain.interfaces.ChainContext;
import com.youku.upsplayer.callback.VideoInfoCallback;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.baseproject.service.share.ShareCallback;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.LiveVideoActivity;
import com.youku.vr.lite.ui.activity.LocalDemandVideoActivity;
import com.youku.vr.lite.ui.detail.DemandVideoActivity;
import com.youku.vr.lite.ui.detail.cinema.CinemaDetailActivty;

import unity.UnityPlayerActivity;

public class PlaybackProvider extends AbstractPlaybackProvider {

    /**
     * Starts the live player for videoId and records a view. Because of the string concatenation,
     * a null videoId is sent as the text "null".
     */
    @Override
    public void reportShare(final Context context, final String videoId, String playSource, String fromTab) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra("isLive", true);
        intent.putExtra("zid", videoId + "");
        intent.putExtra("playSource", playSource);
        intent.putExtra("fromTab", fromTab);
        AnalyticsReporter.vodVV(context, playSource, videoId, fromTab);
        context.startActivity(intent);
    }

    /**
     * Does nothing unless the activity and videoId are non-null and DownloadManager2 has stored
     * info for videoId. Flat videos open the cinema detail screen; all others open the demand
     * video screen, which also gets a behavior report and a view report.
     */
    @Override
    public void shareContent(Activity context, String videoId, String playlistId, int steps, String playSource, String fromType, String fromId, String fromTab) {
        if (context != null && videoId != null) {
            // The application context is used to build the intent, but the activity itself starts
            // it.
            Context context2 = context.getApplicationContext();
            VideoInfo2 video = DownloadManager2.getInstance().getVideoInfo(videoId);
            if (video != null) {
                Video v = new Video();
                v.updateFrom(video);
                Intent intent;
                // 0 marks a flat (non-panorama) video
                if (v.getIsParanoma() == 0) {
                    intent = new Intent(context2, CinemaDetailActivty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The cinema screen gets the id inside a nested Bundle under "bundle", while
                    // the demand screen reads a top-level "videoId" extra.
                    Bundle bundle = new Bundle();
                    bundle.putString("videoId", v.getVideoID());
                    intent.putExtra("bundle", bundle);
                } else {
                    intent = new Intent(context2, DemandVideoActivity.class);
                    // setFlags replaces any earlier flags. REORDER_TO_FRONT brings an existing
                    // instance of the screen forward instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Both branches set videoId and report behavior; only status 6 also passes the
                    // title.
                    if (v.getStatus() == 6) {
                        intent.putExtra("videoId", v.getVideoID());
                        intent.putExtra(Intent.EXTRA_TITLE, v.getVideoTitle());
                        BehaviorReportInteractor interactor = new BehaviorReportInteractor(context2.getApplicationContext(), null);
                        interactor.reportBehavior(v, fromType, null, fromId);
                    } else {
                        intent.putExtra("videoId", v.getVideoID());
                        BehaviorReportInteractor interactor = new BehaviorReportInteractor(context2.getApplicationContext(), null);
                        interactor.reportBehavior(v, fromType, null, fromId);
                    }
                    // Only the non-flat branch logs a view here.
                    AnalyticsReporter.vodVV(context2.getApplicationContext(), playSource, videoId, fromTab);
                }

                // These extras apply to both branches; categoryId is added only when playlistId is
                // non-empty.
                if (!TextUtils.isEmpty(playlistId)) {
                    intent.putExtra("categoryId", playlistId);
                }
                intent.putExtra("playSource", playSource);
                intent.putExtra("fromTab", fromTab);
                intent.putExtra("packageName", context2.getApplicationContext().getPackageName());
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void reportShareDetail(final Context context, String id, String play_source, String[] playlist, String file, double duration, String fromTab) {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.parse("file://" + id), "video/mp4");
        intent.setClass(context, LocalDemandVideoActivity.class);
        intent.putExtra("playlist", playlist);
        intent.putExtra(Intent.EXTRA_TITLE, file);
        intent.putExtra("duration", duration);
        intent.putExtra("playSource", play_source);
        intent.putExtra("fromTab", fromTab);
        context.startActivity(intent);
        AnalyticsReporter.vodVV(context, play_source, id, fromTab);
    }

    /**
     * Returns silently when videoId is empty or has no stored info. The "playSource" extra carries
     * the packageName parameter, while the "packageName" extra carries the activity's own package
     * name.
     */
    @Override
    public void shareWithOptions(Activity context, boolean isLIVE, String categoryId, String videoId, String entryVideoId, int steps, int seekTime, String packageName) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        VideoInfo2 data = DownloadManager2.getInstance().getVideoInfo(videoId);
        if (data == null) {
            return;
        }

        if (context != null) {
            Video video = new Video();
            video.updateFrom(data);
            Intent intent = new Intent(context, UnityPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("video", video);
            // A seek of 0 or less leaves the "seek" key out of the bundle entirely.
            if (seekTime > 0) {
                bundle.putInt("seek", seekTime);
            }
            bundle.putBoolean("isLive", isLIVE);
            intent.putExtra("bundle", bundle);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("categoryId", categoryId);
            if (entryVideoId != null) {
                intent.putExtra("entryVideoID", entryVideoId);
            }
            intent.putExtra("steps", steps);
            intent.putExtra("playSource", packageName);
            context.startActivity(intent);
            // Finishing after the start removes the calling activity from the back stack.
            context.finish();
        }

    }

    /**
     * Opens the Unity player with a bundle whose "video" entry is null.
     */
    @Override
    public void initShare(Activity context) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("video", null);
        intent.putExtra("bundle", b);
        context.startActivity(intent);
    }

    /**
     * abrValue 2 marks the black-screen flag and downgrades one format-rate setting; abrValue 1
     * does the same for the Ali setting. The result is whatever the downgrade returns. Any other
     * value changes nothing and returns false.
     */
    @Override
    public boolean canShare(Context context, int abrValue) {

        if (abrValue == 2) {
            PlayerPrefs.setBlackScreen(context, true);
            return PlayerPrefs.downgradeFormatRate(context);
        } else if (abrValue == 1) {
            PlayerPrefs.setAliBlackScreen(context, true);
            return PlayerPrefs.downgradeAliFormatRate(context);
        }
        return false;
    }

    /**
     * Reports the current format rate for the same two abr branches; any other value does nothing.
     */
    @Override
    public void setShareMode(Context context, int abrValue) {
        if (abrValue == 2) {
            AnalyticsReporter.videoReduceYouku(context, PlayerPrefs.getFormatRate(context));
        } else if (abrValue == 1) {
            AnalyticsReporter.videoReduceAli(context, PlayerPrefs.getAliFormatRate(context));
        }
    }

    @Override
    public void getShareInfo(final Context context, String videoId, int streamType, ShareCallback callback) {
        // Seconds, not millis. The same value goes into the chain context's time and request.c, so both
        // carry one timestamp.
        final long now = System.currentTimeMillis() / 1000;
        // This context is used twice: once to produce the token below and again when it is handed
        // to the client.
        ChainContext chainContext = new ChainContext();
        chainContext.setVideoId(videoId);
        chainContext.setType(0);
        chainContext.setClientId("YOUR_CLIENT_ID");
        chainContext.setClientIp(CommonUtils.getIpAddress2(context));
        chainContext.setTime(String.valueOf(now));
        chainContext.setContext(context);
        chainContext.setClientType(AntiTheftChainClientType.Internal);
        chainContext.setUtdid(UTDevice.getUtdid(context));


        com.youku.upsplayer.c.b request = new com.youku.upsplayer.c.b();
        request.e = videoId;
        request.b = CommonUtils.getIpAddress2(context);
        // If token generation throws, the exception is only printed and the request is still sent
        // with that field never assigned.
        try {
            String token = AntiTheftChainFactory.getInstance().process(chainContext);
            request.a = token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.f = "YOUR_CLIENT_ID";
        request.d = CommonUtils.urlEncode(UTDevice.getUtdid(context));
        request.c = String.valueOf(now);
        request.l = "1";
        request.n = "1";
        request.o = "standard";
        request.u = CommonUtils.getMacAddress2(context);
        request.v = CommonUtils.getNetworkType2(context);
        request.w = CommonUtils.urlEncode(Build.BRAND);
        request.x = CommonUtils.urlEncode("Android" + Build.VERSION.RELEASE);
        // The app name is URL-encoded and the version name is appended unencoded.
        request.y = CommonUtils.urlEncode(CommonUtils.getAppName(context)) + Youku.getInstance().getVersionName();
        com.youku.upsplayer.a_2 client = new com.youku.upsplayer.a_2(context, new com.youku.upsplayer.b.a_2());
        client.a(com.youku.vr.baseproject.Utils.AppConfig.host("https://ups.example"));
        client.a(chainContext);
        com.youku.upsplayer.c.a_2 config = new com.youku.upsplayer.c.a_2();
        config.d = 10 * 1000;
        config.c = 10 * 1000;
        config.b = "ExampleApp;" + Youku.getInstance().getVersionName() + ";"
                + "Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
        // If result is null, no callback method is called, so the caller gets no answer. On
        // success, the URL passed to onSuccess can be null when no stream along the fallback chain
        // matches.
        client.a(request, null, config, new VideoInfoCallback() {

            @Override
            public void a(VideoInfo videoInfo,
                          com.youku.upsplayer.a.a_2 result) {

                if (result != null) {
                    if (result.h != null && result.h.l) {
                        com.youku.upsplayer.util.a_2.a(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.CKEYERROR, result.h);
                    }

                    if (result.c && videoInfo != null) {
                        if (videoInfo.getStream() != null
                                && videoInfo.getStream().length > 0) {
                            String url = selectStreamUrl(videoInfo,streamType);

                            callback.onSuccess(url);
                            com.youku.upsplayer.util.a_2.a(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, result.h);

                            return;

                        } else {
                            // Streams were absent or empty, so the video's own error code and note
                            // are reported instead.
                            PlayError playError = videoInfo.getError();
                            int code = playError.code;
                            String note = playError.note;
                            callback.onFailed(code, note);
                        }
                    } else {
                        // Failure here uses the code and message carried by result rather than by
                        // videoInfo.
                        callback.onFailed(result.b, result.f);
                    }
                }
            }
        });
    }

    /**
     * Starting at the requested type, scans every stream for one whose stream_type equals that
     * type's name. On a miss it steps down with nextFallbackType. It returns the first matching
     * m3u8_url, or null once the chain reaches -1. Example: for type 8 with only "flvhd" present,
     * the search tries 8 (mp4hd3), then 7 (mp4hd2), then 1 (mp4hd), then 5 (flvhd), which matches.
     */
    private String selectStreamUrl(VideoInfo videoInfo, int streamType) {
        String url = null;
        boolean success = false;
        int streamType2 = streamType;
        Stream[] streams = videoInfo.getStream();
        int size = streams.length;

        while(!success &&  streamType2 != -1){
            String name = getStreamTypeName(streamType2);
            // A type with no name, such as 2, ends the search with url still null.
            if( TextUtils.isEmpty(name) ){

                break;
            }
            for( int i =0 ; i< size; i++ ){
                Stream s = streams[i];
                if( name.equals(s.stream_type) ){
                    url = s.m3u8_url;
                    success = true;
                    break;
                }
            }

            // Type 4 has a name but no successor, so it is the last one tried.
            if (!success) {
                /**
                 * 需要依次降低画质，mp4hd3->mp4hd2->mp4hd->flvhd->3gphd
                 */
                streamType2 = nextFallbackType(streamType2);
            }
        }

        return url;
    }

    /**
     * Encodes the chain 8→7→1→5→4. Every other input, including 4, yields -1, which stops the loop
     * in selectStreamUrl.
     */
    private int nextFallbackType(int streamType2){
        int  type = -1;
        switch (streamType2) {
            case 1:{
               type =  5;
                break;
            }
            case 5:{
                type =  4;
                break;
            }
            case 7:{
                type =  1;
                break;
            }

            case 8:{
                type =  7;
                break;
            }
        }

         return type;
    }

    /**
     * Only the codes 1, 4, 5, 7 and 8 have names; every other value returns null.
     */
    private String getStreamTypeName(int streamType){
        String name = null;
        switch (streamType) {
            case 1:{
                name = "mp4hd";
                break;
            }
            case 5:{
                name = "flvhd";
                break;
            }
            case 4:{
                name = "3gphd";
                break;
            }
            case 7:{
                name = "mp4hd2";
                break;
            }

            case 8:{
                name = "mp4hd3";
                break;
            }
        }

        return  name;
    }
}
