package com.youku.vr.lite;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement on a free loopback port and points the app at it (vr.server). */
public final class ServerRule {
    private ServerRule() {
    }

    public static HttpServer start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpServer server = StubServer.start(port);
        System.setProperty("vr.server", "http://127.0.0.1:" + port);
        return server;
    }

    /** Lets background replies reach the main thread: runs the main looper until it stays idle. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
