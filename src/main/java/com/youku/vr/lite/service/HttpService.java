/*
 * Contract for the app's HTTP calls, which deliver a JSON result or an error code to a
 * ResponseCallback. GET comes in three overloads; POST sends form parameters.
 */
package com.youku.vr.lite.service;

import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.Map;

public interface HttpService {

    /**
     * retryPolicy replaces the default timeout and retry settings used by the other overloads.
     */
    void get(String url, ResponseCallback listener, boolean useCache, boolean shouldCache, com.android.volley.RetryPolicy retryPolicy);

    void get(String url, ResponseCallback listener, boolean useCache, boolean shouldCache);

    void get(String url, ResponseCallback listener, boolean useCache, boolean shouldCache, VolleyHttpService.NetworkStateListener l);

    void post(String url, Map<String, String> parameters, ResponseCallback listener);
}
