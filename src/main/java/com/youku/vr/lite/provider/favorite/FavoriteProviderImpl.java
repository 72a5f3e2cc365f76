/*
 * Implements RequestClient by toggling a video's favorite state on the server. fetch rebuilds a
 * Video from DownloadManager2's stored info and sends its id and trace id through
 * FavoriteInteractor. The result is reported through the listener.
 */
package com.youku.vr.lite.provider.favorite;

import android.content.Context;

import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.interactor.FavoriteInteractor;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.callback.ResponseCallback;

public class FavoriteProviderImpl extends FavoriteProviderBase {
    @Override
    public void fetch(boolean fetchAll, Context context, String videoId, int page, final RequestListener listener) {
        // With a null context or an empty video id the request is never sent and the listener is
        // never called.
        if (context != null) {
            VideoInfo2 videoInfo = DownloadManager2.getInstance().getVideoInfo(videoId);
            final Video video = new Video();
            video.updateFrom(videoInfo);
            if (video != null) {
                String uri = video.getVideoID();
                if (!CommonUtils.isStringEmpty(uri)) {
                    FavoriteInteractor interactor = new FavoriteInteractor(context, new ResponseCallback() {
                        @Override
                        public void onResponse(Object param) {
                            // The response is cast to Boolean, so any other response type throws
                            // here.
                            onFavoriteResult((Boolean)param);
                        }

                        public void onFavoriteResult(Boolean result) {
                            // Reports the favorite flag held by the local Video together with the
                            // server's Boolean result.
                            listener.onResult(video.isFavorite(), result);
                        }

                        @Override
                        public void onErrorResponse(int code, String msg) {
                            listener.onError(code, msg);
                        }
                    }, page);
                    // fetchAll and the page given to the constructor are passed through unchanged.
                    interactor.toggleFavorite(uri, fetchAll, video.getTraceID());
                }
            }
        }
    }
}
