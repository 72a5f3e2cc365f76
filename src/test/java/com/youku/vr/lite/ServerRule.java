package com.youku.vr.lite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.CategoryVideosInteractor;
import com.youku.vr.lite.interactor.RegisterInteractor;
import com.youku.vr.lite.interactor.SendCodeInteractor;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.VolleyHttpService;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test's server replacement on a free loopback port, the app pointed at it (vr.server), on a fresh install:
 * {@code @Rule public final ServerRule server = new ServerRule();}. Also the waits on the main looper the tests share.
 */
public final class ServerRule extends ExternalResource {
    private static final Semaphore replies = new Semaphore(1);
    public HttpServer server;

    @Override
    protected void before() throws Exception {
        // what outlives a test's application: DbService's database (its rows, the signed-in user, whose id the app
        // copied to its settings at start) and a sign-in callback waiting
        ReflectionHelpers.setStaticField(DbService.class, "instance", null);
        PlayerPrefs.clearUserId(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(ServiceLocator.getService(Account.class), "listener", null);
        server = start();
        AppConfig.setEnvironment(false, AppConfig.isTestEnvironment()); // as the app does at start, which came before this server
    }

    @Override
    protected void after() {
        // the requests still out end with the test (a late reply or error would reach the next test's screens)
        RequestQueue queue = ReflectionHelpers.getField(VolleyHttpService.getInstance(RuntimeEnvironment.getApplication()), "requestQueue");
        queue.cancelAll(request -> true);
        replies.drainPermits();
        replies.release();
        server.stop(0);
    }

    /** Starts the server replacement on a free loopback port and points the app at it (vr.server). */
    public static HttpServer start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpServer server = serve(port);
        System.setProperty("vr.server", "http://127.0.0.1:" + port);
        return server;
    }

    /**
     * The server replacement on this port. Each reply takes 1 ms on the app's clock, as over a network: Robolectric holds
     * the clock still, and Volley takes a reply that took no time for one from its cache (lists then keep no copy of its videos).
     */
    public static HttpServer serve(int port) throws Exception {
        HttpServer server = StubServer.start(port);
        Method handle = StubServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        server.removeContext("/");
        server.createContext("/", exchange -> {
            replies.acquireUninterruptibly();
            replies.release();
            SystemClock.sleep(1);
            try {
                handle.invoke(null, exchange);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IOException(e.getCause());
            }
        });
        return server;
    }

    /** Holds the server's replies (a slow network) until release(): what a screen shows while it waits. */
    public static void hold() {
        replies.acquireUninterruptibly();
    }

    public static void release() {
        replies.release();
    }

    /** The reports the app sent the server replacement, in the order they came. */
    public static List<String> reports() {
        synchronized (StubServer.class) {
            return new ArrayList<>(ReflectionHelpers.<List<String>>getStaticField(StubServer.class, "reports"));
        }
    }

    /** Lets replies reach the main thread: runs the main looper for 2 s of wall time, its clock held. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper's clock, in steps of 10 ms as on the wall clock, so replies arrive and timers run. */
    public static void pass(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until done holds, for 10 s at most (a slow machine); says whether it came. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The device is on Wi-Fi (players play at once and downloads run only there). */
    public static void onWifi(Context app) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Loads a category's first page as a list does, which keeps its videos (where the players and downloads find them). */
    public static void loadCategory(Context app, String categoryId) throws InterruptedException {
        assertNotNull(new Reply().await(r -> new CategoryVideosInteractor(app, r, -1).loadVideos(categoryId, 1, 20)));
    }

    /** Count copies of the server's video 1006 with ids prefix1, prefix2, ..., taken off again on close. */
    public static AutoCloseable moreVideos(String prefix, int count) {
        Map<String, Map<String, Object>> videos = ReflectionHelpers.getStaticField(StubServer.class, "videos");
        for (int i = 1; i <= count; i++) {
            Map<String, Object> video = new LinkedHashMap<>(videos.get("1006"));
            video.put("id", prefix + i);
            videos.put(prefix + i, video);
        }
        return () -> videos.keySet().removeIf(id -> id.startsWith(prefix));
    }

    /** What the server replacement sent to a phone (store smsCodes) or drew in a captcha (captchas). */
    public static String sent(String store, String key) {
        return ReflectionHelpers.<Map<String, String>>getStaticField(StubServer.class, store).get(key);
    }

    /** Registers an account through the app's RegisterInteractor, with the code the server sent for it. */
    public static User register(String mobile, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Boolean.TRUE, new Reply().await(r -> new SendCodeInteractor(app, r).sendCode(mobile, "register")));
        String code = sent("smsCodes", mobile);
        return new Reply().await(r -> new RegisterInteractor(app, r).register(mobile, password, code));
    }

    /** Signs in through the app's account service (Account.register), as the SMS tab does, with the code the server sent. */
    public static void logIn(String mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Boolean.TRUE, new Reply().await(r -> new SendCodeInteractor(app, r).sendCode(mobile, "login")));
        Reply login = new Reply();
        ServiceLocator.getService(Account.class).register(app, mobile, sent("smsCodes", mobile), new Account.AccountListener() {
            @Override
            public void onSuccess(Object data) {
                login.onResponse(data);
            }

            @Override
            public void onFailure(Object data, int errorCode, String errorMessage) {
                login.onErrorResponse(errorCode, errorMessage);
            }
        });
        assertNotNull(login.await());
        assertTrue(PlayerPrefs.isLoggedIn(app));
    }
}
