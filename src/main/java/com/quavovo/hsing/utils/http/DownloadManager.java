/*
 * Each download is a Job stored in jobs under its id, and starting another download with the same
 * id marks the old Job cancelled and replaces it. Work runs on a pool of three threads, or on a
 * thread of its own when urgent. The worker writes the temp file, posts progress at most every 100
 * ms, then renames the file and posts the result. Progress and finish both check the Job's
 * cancelled flag on the main thread, so the listener of a cancelled or replaced job hears nothing
 * more.
 */
package com.quavovo.hsing.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads files by URL into a folder, each under the caller's id. The file is written as
 * "name.temp" and renamed when complete. Progress and the result reach the listener on the main
 * thread.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    /**
     * Only three non-urgent downloads run at once, and later ones wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callers' threads write this map, and finish removes entries on the main thread.
     */
    private final Map<Long, Job> jobs = new ConcurrentHashMap<>();

    private static final class Job {
        /**
         * volatile because the caller sets these fields (unregister clears listener, cancel sets
         * cancelled) while the worker and the main thread read them.
         */
        volatile DownloadCallbacks.DownloadListener listener;
        volatile boolean cancelled;
        /**
         * Stays null for urgent jobs, so cancel can only raise the flag for them.
         */
        Future<?> future;
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Downloads url to dir/fileName. overwrite: download again though the file is there (else it
     * is reported complete at once); urgent: start now on an own thread instead of waiting for a
     * free one; headers: extra request headers; resume: continue a partial download.
     */
    public void download(final String url, final long id, final String fileName, final String dir,
                         DownloadCallbacks.DownloadListener listener, boolean overwrite, boolean urgent,
                         final HashMap<String, String> headers, final boolean resume) {
        final File target = new File(dir, fileName);
        final Job job = new Job();
        job.listener = listener;
        // A non-empty file already at the target counts as complete: status 0 and its size, and no
        // Job is stored. An empty file is downloaded again.
        if (!overwrite && target.exists() && target.length() > 0) {
            finish(id, job, 0, target.length(), target.getPath());
            return;
        }
        // The replaced worker stops at its next chunk, and callbacks it has already posted are
        // dropped.
        Job old = jobs.put(id, job);
        if (old != null) {
            old.cancelled = true;
        }
        Runnable work = () -> run(url, id, target, job, headers, resume);
        if (urgent) {
            new Thread(work, "download-" + id).start();
        } else {
            job.future = pool.submit(work);
        }
    }

    private void run(String url, long id, File target, Job job, HashMap<String, String> headers, boolean resume) {
        File temp = new File(target.getPath() + ".temp");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            // With resume and a 5000-byte temp file, the offset is 5000 and the request asks for
            // "bytes=5000-". Without resume the temp file is rewritten from the start.
            long offset = resume && temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            // Any other status is reported as is, with size 0, and the temp file is left in place.
            if (code != 200 && code != 206) {
                finish(id, job, code, 0, target.getPath());
                return;
            }
            // A 200 means the server sent the whole file and ignored Range, so writing starts
            // again at byte 0 and the file is not appended.
            if (code == 200) {
                offset = 0;
            }
            // The offset is added because the content length covers only the remaining bytes. For
            // example, offset 5000 and length 3000 give a total of 8000, and an unknown length
            // gives -1.
            long total = connection.getContentLength() < 0 ? -1 : offset + connection.getContentLength();
            long done = offset;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, offset > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancellation is checked once per chunk, and the method returns without
                    // reporting anything.
                    if (job.cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // lastReport starts at 0, so the first chunk always reports. While the total
                    // is unknown, the bytes done are reported as the total.
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        progress(id, job, done, total < 0 ? done : total, target.getPath());
                    }
                }
            }
            // This check stops a job cancelled during its last chunk from being renamed into
            // place.
            if (job.cancelled) {
                return;
            }
            // File.renameTo may fail over an existing file on some platforms, so the old file is
            // deleted first.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            // This final report has done equal to total, so the listener sees completion even when
            // throttling skipped the last chunk.
            progress(id, job, done, done, target.getPath());
            finish(id, job, 0, done, target.getPath());
        } catch (IOException e) {
            LogUtil.warn("DownloadManager", "download " + url + " failed: " + e);
            finish(id, job, -1, 0, target.getPath());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final long id, final Job job, final long done, final long total, final String path) {
        mainHandler.post(() -> {
            DownloadCallbacks.DownloadListener listener = job.listener;
            if (!job.cancelled && listener != null) {
                listener.onDownloadProgress(id, done, total, path);
            }
        });
    }

    private void finish(final long id, final Job job, final int status, final long size, final String path) {
        mainHandler.post(() -> {
            // The entry is removed only if it still maps to this Job, so a newer download under
            // the same id keeps its entry.
            jobs.remove(id, job);
            DownloadCallbacks.DownloadListener listener = job.listener;
            if (!job.cancelled && listener != null) {
                listener.onDownloadFinished(id, status, size, path);
            }
        });
    }

    /** Stops the download with this id; its listener hears nothing more. */
    public void cancel(long id) {
        // Removing the entry first makes the later remove in finish a no-op.
        Job job = jobs.remove(id);
        if (job != null) {
            job.cancelled = true;
            if (job.future != null) {
                job.future.cancel(true);
            }
        }
    }

    /**
     * A null id is ignored.
     */
    public void cancelDownload(Long id) {
        if (id != null) {
            cancel(id);
        }
    }

    public void cancelAll() {
        // The key set of a ConcurrentHashMap can be iterated while cancel removes entries.
        for (Long id : jobs.keySet()) {
            cancel(id);
        }
    }

    /** The listener hears nothing more of the downloads it started; they go on. */
    public void unregister(DownloadCallbacks.DownloadListener listener) {
        // Listeners are compared by identity. Because callbacks read job.listener when they run,
        // callbacks that are already posted are silenced too.
        for (Job job : jobs.values()) {
            if (job.listener == listener) {
                job.listener = null;
            }
        }
    }
}
