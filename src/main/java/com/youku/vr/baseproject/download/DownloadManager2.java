/*
 * Keeps one Task per tag in a concurrent map. download queues a Task on a fixed pool, and the Task
 * connects, runs its range threads, then reports and removes itself. pause and cancel only change
 * the Task's volatile state, which range threads check before each read. init must run before the
 * other instance methods. Listener callbacks go through a main-looper handler, except onStart2.
 */
package com.youku.vr.baseproject.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.model.ThreadInfo;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.baseproject.service.DbService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files by video ID. At most DownloadConfig.maxTaskCount downloads run at once, the
 * rest wait in line. Each download splits the file into threadCount ranges fetched by their own
 * threads with HTTP Range requests; the ranges and the bytes done are kept as ThreadInfo rows, so
 * a paused or failed download goes on where it stopped. Video records are the DbService ones.
 */
public class DownloadManager2 {

    private static final String TAG = DownloadManager2.class.getSimpleName();
    /**
     * Task states: set by the public methods under the manager lock, and read without it by worker
     * and range threads.
     */
    private static final int RUNNING = 0;
    private static final int PAUSED = 1;
    private static final int CANCELED = 2;
    private static DownloadManager2 instance;

    private Context context;
    private DownloadConfig config;
    private ExecutorService executor;
    private Handler handler;
    /**
     * One entry per queued or running download. A Task removes its own entry under the manager
     * lock when it ends, so a later download call for that tag starts fresh.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Pool size caps parallel downloads: with maxTaskCount 2, a third Task waits in the executor
     * queue, already in tasks but not running.
     */
    public void init(Context context, DownloadConfig config) {
        this.context = context;
        this.config = config;
        executor = Executors.newFixedThreadPool(config.getMaxTaskCount());
        handler = new Handler(Looper.getMainLooper());
    }

    private DbService db() {
        return DbService.getInstance(context);
    }

    /**
     * Queues the download of request under tag. If tag is already downloading, it goes on (it is
     * resumed if a pause or cancel has not taken effect yet) and reports to listener from now on.
     */
    public synchronized void download(DownloadRequest request, String tag, DownloadListener listener) {
        // The existing task keeps its own request and sends no second onStart2; only the listener
        // and state change.
        Task task = tasks.get(tag);
        if (task != null) {
            task.listener = listener;
            task.state = RUNNING;
            return;
        }
        task = new Task(request, tag, listener);
        // Put in the map before execute, so a pause or cancel right after this call already finds
        // the task.
        tasks.put(tag, task);
        listener.onStart2();
        executor.execute(task);
    }

    public synchronized void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.state = PAUSED;
        }
    }

    /**
     * Stops the download and deletes its file and saved ranges. A download that is not running has
     * only its saved part to delete.
     */
    public synchronized void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            // Only a flag; the Task deletes the file and ranges in finish once its threads stop.
            task.state = CANCELED;
        } else {
            List<ThreadInfo> infos = db().loadThreadInfos(tag);
            if (infos != null && !infos.isEmpty()) {
                // Every range row of a download records the same file path, so the first row's
                // path is enough.
                new File(infos.get(0).getFilePath()).delete();
            }
            db().deleteThreadInfos(tag);
        }
    }

    public void pauseAll() {
        for (String tag : tasks.keySet()) {
            pause(tag);
        }
    }

    public void cancelAll() {
        for (String tag : tasks.keySet()) {
            cancel(tag);
        }
    }

    public List<VideoInfo2> getAllVideos() {
        return db().loadAllVideos();
    }

    public VideoInfo2 getVideoInfo(String videoId) {
        return db().loadVideo(videoId);
    }

    /**
     * Returns null when the video has no saved ranges (not started, finished or canceled).
     */
    public DownloadProgress getProgress(String tag) {
        Task task = tasks.get(tag);
        // A connected task's live ranges are used, which range threads update as they write;
        // otherwise the last saved rows are used.
        List<ThreadInfo> infos = task != null && task.infos != null ? task.infos : db().loadThreadInfos(tag);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        long used = 0;
        long total = 0;
        // For example, ranges 0-499 with 200 done and 500-999 with 100 done give 300 of 1000.
        for (ThreadInfo info : infos) {
            used += info.getProgress();
            total += info.getEnd() - info.getStart() + 1;
        }
        return new DownloadProgress(used, total);
    }

    /**
     * Forgets the saved ranges of a download whose file is being deleted.
     */
    public void removeDownload(String tag) {
        db().deleteThreadInfos(tag);
    }

    /**
     * Stores the download status of a video that has a record; others are left alone.
     */
    public void updateStatus(String videoId, int status) {
        if (db().loadVideo(videoId) != null) {
            db().updateDownloadStatus(videoId, status);
        }
    }

    private class Task implements Runnable {
        final DownloadRequest request;
        final String tag;
        /**
         * Volatile fields are written by caller or range threads and read by others. file, total,
         * rangeSupport and infos are set by connect before the range threads start, so
         * Thread.start makes them visible.
         */
        volatile DownloadListener listener;
        volatile int state = RUNNING;
        /**
         * Any range thread's failure lands here; every other range thread sees it before its next
         * read and stops.
         */
        volatile Exception error;
        File file;
        long total;
        boolean rangeSupport;
        List<ThreadInfo> infos;

        Task(DownloadRequest request, String tag, DownloadListener listener) {
            this.request = request;
            this.tag = tag;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Each pass either downloads or finishes. If download resets the state to RUNNING
            // after the range threads stopped for a pause, the check below finds RUNNING and not
            // done, so another pass restarts the unfinished ranges.
            while (true) {
                try {
                    if (state == RUNNING) {
                        // infos is null only until a connect succeeds; later passes reuse the
                        // ranges without a new probe.
                        if (infos == null) {
                            connect();
                        }
                        runThreads();
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Holding the manager lock keeps download, pause and cancel from changing the
                // state between this check and the removal.
                synchronized (DownloadManager2.this) {
                    if (state != RUNNING || error != null || isDone()) {
                        finish();
                        tasks.remove(tag);
                        break;
                    }
                }
            }
        }

        private void connect() throws IOException {
            post(new Runnable() {
                public void run() {
                    listener.onConnecting2();
                }
            });
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
            // Probe: a 206 answer means the server honours ranges; a 200 means it sends the whole
            // file, which one thread then fetches.
            conn.setRequestProperty("Range", "bytes=0-");
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " " + request.getUri());
                }
                String length = conn.getHeaderField("Content-Length");
                total = length != null ? Long.parseLong(length) : -1;
                rangeSupport = code == HttpURLConnection.HTTP_PARTIAL;
            } finally {
                conn.disconnect();
            }
            if (total <= 0) {
                throw new IOException("no length for " + request.getUri());
            }
            post(new Runnable() {
                public void run() {
                    listener.onConnected2(total, rangeSupport);
                }
            });
            request.getFolder().mkdirs();
            file = new File(request.getFolder(), request.getTitle());
            List<ThreadInfo> saved = db().loadThreadInfos(tag);
            // Resumes only with range support, an existing file, and saved ranges whose last end
            // is total - 1 (999 for a 1000-byte file); anything else starts over.
            if (rangeSupport && file.exists() && saved != null && !saved.isEmpty()
                    && saved.get(saved.size() - 1).getEnd() == total - 1) {
                // resume: same file size as before; the play URL may be a new one
                for (ThreadInfo info : saved) {
                    info.setUrl(request.getUri());
                }
                infos = saved;
            } else {
                // Sizing the file to total first lets each range thread write at its own offset,
                // in any order.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.setLength(total);
                } finally {
                    raf.close();
                }
                // For example, total 1000 with 3 threads gives size 333 and ranges 0-332, 333-665
                // and 666-999; the last range takes the remainder.
                int count = rangeSupport ? Math.max(1, config.getThreadCount()) : 1;
                long size = total / count;
                infos = new ArrayList<ThreadInfo>();
                for (int i = 0; i < count; i++) {
                    long end = i == count - 1 ? total - 1 : (i + 1) * size - 1;
                    infos.add(new ThreadInfo(null, request.getUri(), tag, file.getPath(), i * size, end, 0L));
                }
            }
            saveInfos();
        }

        /**
         * Runs one thread per unfinished range and reports progress every half second until they
         * all stop.
         */
        private void runThreads() throws InterruptedException {
            List<Thread> threads = new ArrayList<Thread>();
            for (final ThreadInfo info : infos) {
                if (!isDone(info)) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            fetch(info);
                        }
                    });
                    threads.add(thread);
                    thread.start();
                }
            }
            boolean alive = true;
            while (alive) {
                alive = false;
                for (Thread thread : threads) {
                    // join waits up to 500 ms per thread, so one pass can take up to 500 ms for
                    // each live thread; progress and rows are refreshed once per pass.
                    thread.join(500);
                    alive |= thread.isAlive();
                }
                final long finished = finished();
                post(new Runnable() {
                    public void run() {
                        // The percentage multiplies before dividing: 250 of 1000 gives 25, where
                        // dividing first would give 0.
                        listener.onProgress(finished, total, (int) (finished * 100 / total));
                    }
                });
                saveInfos();
            }
        }

        private void fetch(ThreadInfo info) {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                // Continues mid-range: a range starting at 333 with 100 bytes done asks for bytes
                // from 433.
                long from = info.getStart() + info.getProgress();
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                if (rangeSupport) {
                    conn.setRequestProperty("Range", "bytes=" + from + "-" + info.getEnd());
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " " + info.getUrl());
                }
                raf = new RandomAccessFile(file, "rw");
                raf.seek(from);
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Stops on pause or cancel, on another thread's error, when the range is full, or
                // at end of stream; the checks run before each read.
                while (state == RUNNING && error == null && !isDone(info) && (n = in.read(buffer)) != -1) {
                    // Caps the write at what the range still needs: range 0-999 with 996 done
                    // writes only 4 bytes of an 8192-byte read.
                    n = (int) Math.min(n, info.getEnd() - info.getStart() - info.getProgress() + 1);
                    raf.write(buffer, 0, n);
                    info.setProgress(info.getProgress() + n);
                }
                in.close();
                // The stream ended while the task was still running and the range was short, which
                // counts as a failure.
                if (state == RUNNING && error == null && !isDone(info)) {
                    throw new IOException("connection closed at " + (info.getStart() + info.getProgress()));
                }
            } catch (Exception e) {
                Logger.error(TAG, tag + ": " + e);
                error = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        private boolean isDone(ThreadInfo info) {
            // A range is done once the next byte to fetch lies past its end: range 333-665 is done
            // at progress 333.
            return info.getStart() + info.getProgress() > info.getEnd();
        }

        private boolean isDone() {
            return infos != null && finished() == total;
        }

        private long finished() {
            long finished = 0;
            for (ThreadInfo info : infos) {
                finished += info.getProgress();
            }
            return finished;
        }

        /** Replaces the saved ranges of this download by the current ones. */
        private void saveInfos() {
            db().deleteThreadInfos(tag);
            for (ThreadInfo info : infos) {
                db().saveThreadInfo(info);
            }
        }

        private void finish() {
            // Captured now so that the posted callbacks reach this listener even if download swaps
            // it later.
            final DownloadListener listener = this.listener;
            // Completion is checked first, so a download that filled its last byte as it was
            // paused or canceled is reported completed and its file is kept.
            if (isDone()) {
                db().deleteThreadInfos(tag);
                post(new Runnable() {
                    public void run() {
                        listener.onProgress(total, total, 100);
                        listener.onCompleted2();
                    }
                });
            } else if (state == CANCELED) {
                if (file != null) {
                    file.delete();
                }
                db().deleteThreadInfos(tag);
                post(new Runnable() {
                    public void run() {
                        listener.onCanceled();
                    }
                });
            } else if (error != null) {
                // Ranges stay saved after a failure, so a later download of the tag resumes.
                final DownloadException e = new DownloadException(error);
                post(new Runnable() {
                    public void run() {
                        listener.onFailed2(e);
                    }
                });
            } else {
                // Neither done, canceled nor failed means paused; the rows from the last pass stay
                // for resuming.
                post(new Runnable() {
                    public void run() {
                        listener.onPaused();
                    }
                });
            }
        }

        private void post(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
