/*
 * Drives the DownloadManager2 singleton against a local HttpServer that serves a 64 KB seeded file
 * by byte range. Each reply sends its first KB and then blocks on a latch, so downloads stay
 * mid-transfer until the test opens it. The tests check pause with saved ranges and the resume
 * requests, cancel with cleanup, and an HTTP error reaching onFailed2. Callbacks arrive on the
 * main looper, which await idles in short steps.
 */
package com.youku.vr.baseproject.download;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youku.vr.baseproject.model.ThreadInfo;
import com.youku.vr.baseproject.service.DbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pause/resume, cancel and HTTP errors of the download engine, driven as DownloadService drives it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {
    /**
     * Filled from Random(1) in setUp, so the content is the same every run. A third of it is about
     * 21 KB, far more than the 1 KB sent before the gate.
     */
    private static final byte[] DATA = new byte[64 * 1024];
    /**
     * Opened by the test or by tearDown, so handler threads blocked in gate.await always finish.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Each served range as "from-to". Handlers run on pool threads, so the list must accept
     * concurrent adds.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private HttpServer slow;
    private String url;
    private File dir;
    private DbService db;
    /**
     * The same singleton for every test; setUp re-inits it with this test's config.
     */
    private final DownloadManager2 manager = DownloadManager2.getInstance();

    /** A ranged file host that sends the first KB of each reply and holds the rest until the gate opens. */
    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(DATA);
        slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/slow.mp4", ex -> {
            // The header is "bytes=from-to" or "bytes=from-". Dropping six characters removes
            // "bytes=", and limit -1 keeps the empty tail, so "bytes=0-" gives ["0", ""] and to
            // becomes 65535.
            String[] r = ex.getRequestHeaders().getFirst("Range").substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? DATA.length - 1 : Integer.parseInt(r[1]);
            ranges.add(from + "-" + to);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
            // The declared length covers the whole range, although only its first 1024 bytes go
            // out before the gate.
            ex.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(DATA, from, 1024);
                out.flush();
                // Holds this handler thread until the gate opens, keeping the download in
                // progress.
                gate.await();
                out.write(DATA, from + 1024, to - from + 1 - 1024);
            } catch (Exception closedByClient) {
                // the downloader hung up
            }
        });
        slow.start();
        url = "http://127.0.0.1:" + slow.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "download");
        db = DbService.getInstance(app);
        DownloadConfig config = new DownloadConfig(); // Youku.initDownloader's, but three threads a file so ranges split
        config.setMaxTaskCount(3);
        // Three threads give three ranges and three saved ThreadInfo rows.
        config.setThreadCount(3);
        manager.init(app, config);
    }

    @After
    public void tearDown() {
        gate.countDown();
        slow.stop(0);
    }

    @Test
    public void pausedDownloadResumesFromTheSavedRanges() throws Exception {
        Last first = new Last();
        manager.download(request("p.mp4", "/slow.mp4"), "p", first);
        // 3 × 1024 bytes, which is as much as three ranges can deliver before the gate opens.
        await(() -> manager.getProgress("p") != null && manager.getProgress("p").getUsedSize() >= 3 * 1024);
        manager.pause("p");
        // Lets the blocked handlers finish, so the download threads can notice the pause and end.
        gate.countDown();
        await(first, "paused");
        List<ThreadInfo> saved = db.loadThreadInfos("p");
        assertEquals(3, saved.size());
        Set<String> rest = new TreeSet<String>();
        rest.add("0-" + (DATA.length - 1)); // the size check
        long done = 0;
        for (ThreadInfo info : saved) {
            // Each thread should resume at start + progress; a thread from 0 that saved 1024 asks
            // from 1024 to its end.
            rest.add((info.getStart() + info.getProgress()) + "-" + info.getEnd());
            done += info.getProgress();
        }
        // Proves the pause stopped the file before it was complete.
        assertTrue(done + " of " + DATA.length, done < DATA.length);

        ranges.clear();
        Last second = new Last();
        manager.download(request("p.mp4", "/slow.mp4"), "p", second);
        await(second, "completed");
        // Compared as sets, so the order of the parallel requests does not matter.
        assertEquals(rest, new TreeSet<String>(ranges));
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "p.mp4").toPath()));
        // A finished download leaves no saved ranges behind.
        assertTrue(db.loadThreadInfos("p").isEmpty());
    }

    @Test
    public void canceledDownloadLeavesNoFileAndNoRanges() throws Exception {
        Last last = new Last();
        manager.download(request("c.mp4", "/slow.mp4"), "c", last);
        // Four requests: the whole-file one plus three thread ranges, matching the set expected on
        // resume.
        await(() -> ranges.size() == 4);
        assertTrue(new File(dir, "c.mp4").exists());
        manager.cancel("c");
        gate.countDown();
        await(last, "canceled");
        assertFalse(new File(dir, "c.mp4").exists());
        assertTrue(db.loadThreadInfos("c").isEmpty());
    }

    @Test
    public void httpErrorReachesTheFailureCallback() throws Exception {
        Last last = new Last();
        // Only /slow.mp4 has a context, so the server answers this path with 404.
        manager.download(request("e.mp4", "/missing.mp4"), "e", last);
        await(last, "failed");
    }

    private DownloadRequest request(String title, String path) {
        return new DownloadRequest.Builder().setTitle(title).setUri(url + path).setFolder(dir).build();
    }

    /** Runs the main looper, where the callbacks arrive, until the download reports state. */
    private static void await(Last listener, String state) throws InterruptedException {
        await(() -> listener.state.equals(state));
        assertEquals(state, listener.state);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. On timeout it returns quietly and the caller's
        // assert reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Remembers how the download ended. */
    private static class Last implements DownloadListener {
        /**
         * Stays empty until one of the final callbacks sets it.
         */
        String state = "";

        public void onStart2() {
        }

        public void onConnecting2() {
        }

        public void onConnected2(long total, boolean isRangeSupport) {
        }

        public void onProgress(long finished, long total, int progress) {
        }

        public void onCompleted2() {
            state = "completed";
        }

        public void onPaused() {
            state = "paused";
        }

        public void onCanceled() {
            state = "canceled";
        }

        public void onFailed2(DownloadException e) {
            state = "failed";
        }
    }
}
