/*
 * Static accessors that hand out the app's service implementations, each fetched from its
 * getInstance with the given context. getHttpService returns the shared VolleyHttpService,
 * getTracker returns FrescoImageLoader, and getConfig returns DbService.
 */
package com.youku.vr.lite.service;

import android.content.Context;

import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.service.DataService;
import com.youku.vr.baseproject.service.DbService;

/**
 * 服务定位器，方便外部获取服务
 */
public class ServiceLocator {

    public static HttpService getHttpService(Context context) {
        return VolleyHttpService.getInstance(context);
    }

    public static ImageLoader getTracker(Context context) {
        return FrescoImageLoader.getInstance(context);
    }

    public static DataService getConfig(Context context) {
        return DbService.getInstance(context);
    }
}
