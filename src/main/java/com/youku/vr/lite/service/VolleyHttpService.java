/*
 * Single shared HTTP client built on one Volley RequestQueue. GET and POST bodies come back
 * DES-encrypted; they are decrypted, parsed into a JSONObject and passed to a ResponseCallback.
 * When the callback is a BaseInteractor, each success or failure is also reported to
 * AnalyticsReporter, together with whether Wi-Fi or mobile data is in use. Failures are mapped to
 * negative codes by onError. GET sends identity headers, while POST adds signed form fields.
 * appContext and mainHandler are package-visible so AssetJsonLoader can read assets and post
 * results to the main thread.
 */
package com.youku.vr.lite.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.DesCipher;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.BaseInteractor;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttpService implements HttpService {

    /**
     * Also set as the tag of every request this class queues.
     */
    private static final String TAG = VolleyHttpService.class.getSimpleName();
    /**
     * Created lazily by the first getInstance call.
     */
    private static VolleyHttpService instance;
    /**
     * Holds the application context, which lives as long as the process rather than any one
     * screen.
     */
    Context appContext;
    /**
     * Bound to the main looper, so runnables posted here, such as ResponseDispatcher, run on the
     * UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestQueue requestQueue;

    private VolleyHttpService(Context context) {
        this.appContext = context.getApplicationContext();
        this.requestQueue = Volley.newRequestQueue(context);
        this.requestQueue.start();
    }

    /**
     * The first caller's context builds the instance; later calls ignore their context argument.
     */
    public static VolleyHttpService getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHttpService(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache) {
        get(url, callback, useCache, shouldCache, new DefaultRetryPolicy(2000, 3, 1f), null);
    }

    @Override
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache, NetworkStateListener l) {
        get(url, callback, useCache, shouldCache, new DefaultRetryPolicy(2000, 3, 1f), l);
    }

    @Override
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache, RetryPolicy retryPolicy) {
        get(url, callback, useCache, shouldCache, retryPolicy, null);
    }

    /**
     * Every other get overload ends here. It builds a GetRequest, applies the retry and cache
     * settings, optionally evicts the cached copy, and then queues the request.
     */
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache, RetryPolicy retryPolicy, final NetworkStateListener l) {
        if (AppConfig.isTestEnvironment()) {
            Logger.verbose(TAG, "httpGet url " + url);
        }

        // Non-ASCII values (e.g. Chinese report texts) go out percent-encoded, as Android's own HTTP stack sends them.
        try {
            // If the URL fails to parse, it is sent unchanged.
            url = new java.net.URI(url).toASCIIString();
        } catch (java.net.URISyntaxException keep) {
        }
        // Method 0 is Volley's GET, and the null body means no request payload.
        GetRequest request = new GetRequest(0, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // With a null callback, the response is dropped and no analytics are sent.
                if (callback != null) {
                    callback.onResponse(json);

                    // Only BaseInteractor callbacks produce analytics. httpSuccess gets true here
                    // for GET, while post passes false.
                    if (callback instanceof BaseInteractor) {
                        String tag = ((BaseInteractor) callback).getApiName(appContext);
                        AnalyticsReporter.httpSuccess(appContext, tag, true);

                        // Wi-Fi is checked first, and with neither network connected no
                        // network-type event is sent.
                        if (CommonUtils.isWifiConnected(appContext)) {
                            AnalyticsReporter.httpRequestWifi(appContext, true, tag);
                        } else if (CommonUtils.isMobileConnected(appContext)) {
                            AnalyticsReporter.httpRequestWwan(appContext, true, tag);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    onError(volleyError, callback);
                }
            }
        }, new NetworkStateListener() {
            @Override
            public void onNetworkResult(final boolean network) {
                if (l != null) {
                    l.onNetworkResult(network);
                }
            }
        });

        request.setRetryPolicy(retryPolicy);
        request.setTag(TAG);
        request.setShouldCache(shouldCache);

        // Drop the cached entry so a fresh response is fetched while online
        if (shouldCache && useCache && CommonUtils.isNetworkAvailable(appContext)) {
            // Offline, the entry is kept, so a cacheable request can still be answered from
            // Volley's cache. For example, useCache true and online evicts the entry, while
            // useCache false never does.
            requestQueue.getCache().remove(request.getCacheKey());
        }
        requestQueue.add(request);
    }

    @Override
    public void post(String url, final Map<String, String> parameters, final ResponseCallback callback) {
        if (AppConfig.isTestEnvironment()) {
            Logger.verbose(TAG, "httpPost url " + url);
            // This logs the map before the PostRequest constructor adds the guid, timestamp and
            // gtk fields.
            Logger.verbose(TAG, "httpPost requestBody " + new JSONObject(parameters).toString());
        }

        // Method 1 is Volley's POST.
        PostRequest request = new PostRequest(1, url,
                parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                callback.onResponse(jsonObject);

                if (callback instanceof BaseInteractor) {
                    String tag = ((BaseInteractor) callback).getApiName(appContext);
                    AnalyticsReporter.httpSuccess(appContext, tag, false);
                    if (CommonUtils.isWifiConnected(appContext)) {
                        AnalyticsReporter.httpRequestWifi(appContext, true, tag);
                    } else if (CommonUtils.isMobileConnected(appContext)) {
                        AnalyticsReporter.httpRequestWwan(appContext, true, tag);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onError(volleyError, callback);
            }
        });

        // Same retry schedule as the default GET. POST responses are never stored in the cache.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, (float) 1.0));
        request.setTag(TAG);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Converts a VolleyError into a negative code, reports the failure, and then always calls
     * callback.onErrorResponse.
     */
    private void onError(VolleyError volleyError, ResponseCallback callback) {
        if (AppConfig.isTestEnvironment()) {
            Logger.verbose(TAG, "onErrorResponse, error=" + volleyError);
        }

        int errorCode = -7;
        // NoConnectionError is a NetworkError subclass in Volley, so this branch excludes it to
        // let the -5 branch catch it. For example, a NoConnectionError gives -5, a TimeoutError
        // gives -6, and any unlisted error type keeps -7.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
            errorCode = -1;
        } else if (volleyError instanceof ServerError) {
            errorCode = -2;
        } else if (volleyError instanceof AuthFailureError) {
            errorCode = -3;
        } else if (volleyError instanceof ParseError) {
            errorCode = -4;
        } else if (volleyError instanceof NoConnectionError) {
            errorCode = -5;
        } else if (volleyError instanceof TimeoutError) {
            errorCode = -6;
        }

        if (callback instanceof BaseInteractor) {
            AnalyticsReporter.httpFail(appContext, errorCode, ((BaseInteractor) callback).getApiName(appContext));

            if (CommonUtils.isWifiConnected(appContext)) {
                AnalyticsReporter.httpRequestWifi(appContext, false, ((BaseInteractor) callback).getApiName(appContext));
            } else if (CommonUtils.isMobileConnected(appContext)) {
                AnalyticsReporter.httpRequestWwan(appContext, false, ((BaseInteractor) callback).getApiName(appContext));
            }
        }
        // The message is always the localized net_error string, whatever the code; the VolleyError
        // itself only reaches the test-environment log.
        callback.onErrorResponse(errorCode, appContext.getString(R.string.net_error));
    }

    /**
     * Receives from GetRequest whether the response was timed as coming over the network.
     */
    public interface NetworkStateListener<T> {
        void onNetworkResult(final boolean network);
    }

    /**
     * An inner class so getHeaders can read the outer appContext.
     */
    public class GetRequest extends JsonRequest<JSONObject> {
        private NetworkStateListener resultListener;

        public GetRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
                Response.ErrorListener errorListener, NetworkStateListener l) {
            super(method, url, requestBody, listener, errorListener);
            resultListener = l;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            if (resultListener != null) {
                // Called from parseNetworkResponse, which Volley runs on a worker thread, so the
                // listener is not invoked on the main thread. A networkTimeMs of zero reports
                // false.
                resultListener.onNetworkResult(response.networkTimeMs > 0);
            }
            try {
                // The bytes are decoded with the charset from the response headers, falling back
                // to utf-8, and then DES-decrypted before JSON parsing.
                String parsedResponse = DesCipher.decryptDes(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8")));
                JSONObject jsonObj = new JSONObject(parsedResponse);
                // The cache entry is built from the response headers, which sets how long Volley
                // may reuse it.
                return Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both failures become ParseError, which onError maps to code -4.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A new map is built on each call, so the device uuid is read again for every request.
            Map<String, String> headers = new HashMap<>();
            headers.put("guid", CommonUtils.getDeviceUuid(appContext));
            headers.put("_os_", "Android");
            headers.put("_product_", "LiteVR");
            headers.put("_ver_", "V1");

            return headers;
        }
    }

    /**
     * Extends the raw Request type, so deliverResponse must be overridden and cast the result
     * itself.
     */
    public class PostRequest extends Request {
        private final Response.Listener<JSONObject> listener;
        private Map<String, String> params;

        public PostRequest(int method, String url, final Map<String, String> parameters,
                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            // Writes directly into the caller's map, so the same map carries these fields
            // afterwards.
            parameters.put("guid", CommonUtils.getDeviceUuid(appContext));
            parameters.put("platform", "2");
            parameters.put("_product_", "LiteVR");
            parameters.put("clientverion", Youku.getInstance().getBaseVersionName());
            // The timestamp is in seconds, for example 12345678 ms becomes 12345.
            parameters.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // signParams is called last, so the map it receives already holds the caller's fields
            // and the five added above.
            parameters.put("gtk", CommonUtils.signParams(parameters));

            this.params = parameters;
            this.listener = listener;
        }

        @Override
        protected void deliverResponse(Object response) {
            // The cast holds because parseNetworkResponse only yields JSONObject on success.
            listener.onResponse((JSONObject) response);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String parsedResponse = DesCipher.decryptDes(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8")));
                JSONObject jsonObj = new JSONObject(parsedResponse);
                return Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley's default body encoding reads this map, so the fields are sent as the form
            // body.
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // No extra headers are sent, because POST puts its identity fields into the signed
            // parameters instead.
            return new HashMap<>();
        }
    }

}
