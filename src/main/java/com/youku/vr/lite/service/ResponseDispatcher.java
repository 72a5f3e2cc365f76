/*
 * Delivers the outcome of an AssetJsonLoader to that loader's callback and runs on the handler it
 * was posted to.
 */
package com.youku.vr.lite.service;

import org.json.JSONObject;

class ResponseDispatcher implements Runnable {
    final AssetJsonLoader loader;
    final JSONObject result;
    final String errorMessage;

    ResponseDispatcher(AssetJsonLoader loader, JSONObject result, String errorMessage) {
        this.loader = loader;
        this.result = result;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (result != null) {
            loader.httpListener.onResponse(result);
        } else {
            // A missing result is reported with code -4, the same code onError uses for a
            // ParseError.
            loader.httpListener.onErrorResponse(-4, errorMessage);
        }
    }
}
