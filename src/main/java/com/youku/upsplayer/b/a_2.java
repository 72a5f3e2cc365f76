/*
 * Runs one blocking GET with the configured timeouts and User-Agent, records the status in the
 * result object and reads a 200 body fully into memory as UTF-8.
 */
package com.youku.upsplayer.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a play-info reply over HTTP.
 */
public class a_2 {

    /**
     * GETs url and returns the body of a 200 answer, else null; status and message go into result.
     */
    public String a(String url, com.youku.upsplayer.c.a_2 config, com.youku.upsplayer.a.a_2 result) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(config.d);
            conn.setReadTimeout(config.c);
            if (config.b != null) {
                conn.setRequestProperty("User-Agent", config.b);
            }
            // Status and message are stored before any check, so a caller sees them even for
            // non-200 answers; connection errors throw here and leave b unset.
            result.b = conn.getResponseCode();
            result.f = conn.getResponseMessage();
            if (result.b != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every exit path, including the early null return and thrown errors.
            conn.disconnect();
        }
    }
}
