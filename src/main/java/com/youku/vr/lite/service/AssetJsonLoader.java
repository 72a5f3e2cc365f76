/*
 * Reads a JSON file from the app's assets and reports it to a ResponseCallback on the main thread.
 * run reads the whole asset into memory, parses it with org.json, and closes both streams. It then
 * posts a ResponseDispatcher through the service's mainHandler, carrying either the parsed object
 * or the exception message.
 */
package com.youku.vr.lite.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.youku.vr.lite.service.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Borrows the appContext and mainHandler fields of VolleyHttpService, so the service must exist
 * before run is called.
 */
class AssetJsonLoader implements Runnable {
    final ResponseCallback httpListener;
    final VolleyHttpService volleyHttpService;
    final String fileName;

    AssetJsonLoader(VolleyHttpService service, String fileName, ResponseCallback requestListener) {
        this.volleyHttpService = service;
        this.fileName = fileName;
        this.httpListener = requestListener;
    }

    @Override
    public void run() {
        JSONObject result = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        InputStream is = null;

        String errorMsg = null;
        try {
            is = volleyHttpService.appContext.getAssets().open(fileName);
            // Reads in 4096-byte chunks until read returns -1, so assets of any size end up in the
            // byte stream.
            int bufSize = 4096;
            byte[] buffer = new byte[bufSize];
            int len;
            while ((len = is.read(buffer, 0, bufSize)) != -1) {
                stream.write(buffer, 0, len);
            }
            // An empty or malformed file throws JSONException here, which leaves result null and
            // sends the error path.
            result = new JSONObject(new String(stream.toByteArray()));
        } catch (IOException e) {
            errorMsg = e.getMessage();
            e.printStackTrace();
        } catch (JSONException e) {
            errorMsg = e.getMessage();
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing the asset still lets the output
            // stream be closed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }

            try {
                stream.close();
            } catch (Exception e) {
            }
        }

        volleyHttpService.mainHandler.post(new ResponseDispatcher(this, result, errorMsg));
    }
}
