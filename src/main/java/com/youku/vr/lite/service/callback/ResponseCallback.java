/*
 * Two-outcome callback that receives either a typed response, or a status code and a message on
 * error.
 */
package com.youku.vr.lite.service.callback;

public interface ResponseCallback<T> {
    void onResponse(T response);

    void onErrorResponse(int statusCode, String message);
}
