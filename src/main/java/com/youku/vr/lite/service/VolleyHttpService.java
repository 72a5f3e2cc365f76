package com.youku.vr.lite.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltevel.is.volley.AuthFailureError;
import com.eltevel.is.volley.NetworkError;
import com.eltevel.is.volley.NoConnectionError;
import com.eltevel.is.volley.ParseError;
import com.eltevel.is.volley.Request;
import com.eltevel.is.volley.ServerError;
import com.eltevel.is.volley.TimeoutError;
import com.eltevel.is.volley.VolleyError;
import com.eltevel.is.volley.toolbox.j;
import com.eltevel.is.volley.toolbox.l;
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

    private static final String TAG = VolleyHttpService.class.getSimpleName();
    private static VolleyHttpService instance;
    Context appContext;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private com.eltevel.is.volley.e requestQueue;

    private VolleyHttpService(Context context) {
        this.appContext = context.getApplicationContext();
        this.requestQueue = l.a(context);
        this.requestQueue.a();
    }

    public static VolleyHttpService getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHttpService(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache) {
        get(url, callback, useCache, shouldCache, new com.eltevel.is.volley.b(2000, 3, 1f), null);
    }

    @Override
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache, NetworkStateListener l) {
        get(url, callback, useCache, shouldCache, new com.eltevel.is.volley.b(2000, 3, 1f), l);
    }

    @Override
    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache, com.eltevel.is.volley.h retryPolicy) {
        get(url, callback, useCache, shouldCache, retryPolicy, null);
    }

    public void get(String url, final ResponseCallback callback, final boolean useCache, final boolean shouldCache, com.eltevel.is.volley.h retryPolicy, final NetworkStateListener l) {
        if (AppConfig.isTestEnvironment()) {
            Logger.verbose(TAG, "httpGet url " + url);
        }

        GetRequest request = new GetRequest(0, url,
                null, new com.eltevel.is.volley.f.b<JSONObject>() {
            @Override
            public void a(JSONObject json) {
                if (callback != null) {
                    callback.onResponse(json);

                    if (callback instanceof BaseInteractor) {
                        String tag = ((BaseInteractor) callback).getRequestTag(appContext);
                        AnalyticsReporter.httpSuccess(appContext, tag, true);

                        if (CommonUtils.isWifiConnected(appContext)) {
                            AnalyticsReporter.httpRequestWifi(appContext, true, tag);
                        } else if (CommonUtils.isMobileConnected(appContext)) {
                            AnalyticsReporter.httpRequestWwan(appContext, true, tag);
                        }
                    }
                }
            }
        }, new com.eltevel.is.volley.f.a_2() {
            @Override
            public void a(VolleyError volleyError) {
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

        request.a(retryPolicy);
        request.a((Object) TAG);
        request.a(shouldCache);

        // Drop the cached entry so a fresh response is fetched while online
        if (shouldCache && useCache && CommonUtils.isNetworkAvailable(appContext)) {
            requestQueue.d().b(request.d());
        }
        requestQueue.a(request);
    }

    @Override
    public void post(String url, final Map<String, String> parameters, final ResponseCallback callback) {
        if (AppConfig.isTestEnvironment()) {
            Logger.verbose(TAG, "httpPost url " + url);
            Logger.verbose(TAG, "httpPost requestBody " + new JSONObject(parameters).toString());
        }

        PostRequest request = new PostRequest(1, url,
                parameters, new com.eltevel.is.volley.f.b<JSONObject>() {

            @Override
            public void a(JSONObject jsonObject) {
                callback.onResponse(jsonObject);

                if (callback instanceof BaseInteractor) {
                    String tag = ((BaseInteractor) callback).getRequestTag(appContext);
                    AnalyticsReporter.httpSuccess(appContext, tag, false);
                    if (CommonUtils.isWifiConnected(appContext)) {
                        AnalyticsReporter.httpRequestWifi(appContext, true, tag);
                    } else if (CommonUtils.isMobileConnected(appContext)) {
                        AnalyticsReporter.httpRequestWwan(appContext, true, tag);
                    }
                }
            }
        }, new com.eltevel.is.volley.f.a_2() {
            @Override
            public void a(VolleyError volleyError) {
                onError(volleyError, callback);
            }
        });

        request.a(new com.eltevel.is.volley.b(2000, 3, (float) 1.0));
        request.a((Object) TAG);
        request.a(false);
        requestQueue.a(request);
    }

    private void onError(VolleyError volleyError, ResponseCallback callback) {
        if (AppConfig.isTestEnvironment()) {
            Logger.verbose(TAG, "onErrorResponse, error=" + volleyError);
        }

        int errorCode = -7;
        if (volleyError instanceof NetworkError) {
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
            AnalyticsReporter.httpFail(appContext, errorCode, ((BaseInteractor) callback).getRequestTag(appContext));

            if (CommonUtils.isWifiConnected(appContext)) {
                AnalyticsReporter.httpRequestWifi(appContext, false, ((BaseInteractor) callback).getRequestTag(appContext));
            } else if (CommonUtils.isMobileConnected(appContext)) {
                AnalyticsReporter.httpRequestWwan(appContext, false, ((BaseInteractor) callback).getRequestTag(appContext));
            }
        }
        callback.onErrorResponse(errorCode, appContext.getString(R.string.net_error));
    }

    public interface NetworkStateListener<T> {
        void onNetworkResult(final boolean network);
    }

    public class GetRequest extends j<JSONObject> {
        private NetworkStateListener resultListener;

        public GetRequest(int method, String url, String requestBody, com.eltevel.is.volley.f.b<JSONObject> listener,
                com.eltevel.is.volley.f.a_2 errorListener, NetworkStateListener l) {
            super(method, url, requestBody, listener, errorListener);
            resultListener = l;
        }

        @Override
        protected com.eltevel.is.volley.f<JSONObject> a(com.eltevel.is.volley.d response) {
            if (resultListener != null) {
                resultListener.onNetworkResult(response.e > 0);
            }
            try {
                String parsedResponse = DesCipher.decryptDes(new String(response.b,
                        com.eltevel.is.volley.toolbox.e.a(response.c, "utf-8")));
                JSONObject jsonObj = new JSONObject(parsedResponse);
                return com.eltevel.is.volley.f.a(jsonObj, com.eltevel.is.volley.toolbox.e.a(response));
            } catch (UnsupportedEncodingException e) {
                return com.eltevel.is.volley.f.a(new ParseError(e));
            } catch (JSONException je) {
                return com.eltevel.is.volley.f.a(new ParseError(je));
            }
        }

        @Override
        public Map<String, String> h() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            headers.put("guid", CommonUtils.getDeviceUuid(appContext));
            headers.put("_os_", "Android");
            headers.put("_product_", "LiteVR");
            headers.put("_ver_", "V1");

            return headers;
        }
    }

    public class PostRequest extends Request {
        private final com.eltevel.is.volley.f.b<JSONObject> listener;
        private Map<String, String> params;

        public PostRequest(int method, String url, final Map<String, String> parameters,
                com.eltevel.is.volley.f.b<JSONObject> listener, com.eltevel.is.volley.f.a_2 errorListener) {
            super(method, url, errorListener);
            parameters.put("guid", CommonUtils.getDeviceUuid(appContext));
            parameters.put("platform", "2");
            parameters.put("_product_", "LiteVR");
            parameters.put("clientverion", Youku.getInstance().getBaseVersionName());
            parameters.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            parameters.put("gtk", CommonUtils.signParams(parameters));

            this.params = parameters;
            this.listener = listener;
        }

        @Override
        protected void b(Object response) {
            listener.a((JSONObject) response);
        }

        @Override
        protected com.eltevel.is.volley.f<JSONObject> a(com.eltevel.is.volley.d response) {
            try {
                String parsedResponse = DesCipher.decryptDes(new String(response.b,
                        com.eltevel.is.volley.toolbox.e.a(response.c, "utf-8")));
                JSONObject jsonObj = new JSONObject(parsedResponse);
                return com.eltevel.is.volley.f.a(jsonObj, com.eltevel.is.volley.toolbox.e.a(response));
            } catch (UnsupportedEncodingException e) {
                return com.eltevel.is.volley.f.a(new ParseError(e));
            } catch (JSONException je) {
                return com.eltevel.is.volley.f.a(new ParseError(je));
            }
        }

        @Override
        protected Map<String, String> m() throws AuthFailureError {
            return params;
        }

        @Override
        public Map<String, String> h() throws AuthFailureError {
            return new HashMap<>();
        }
    }

}
