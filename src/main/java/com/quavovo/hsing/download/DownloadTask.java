/*
 * Wraps one download in a DownloadInfo that every listener reads, and turns the callbacks of the
 * http DownloadManager into listener calls. Listeners are added first, then start() runs prepare,
 * marks the task downloading, calls onStart, takes a fresh id and hands the transfer to the http
 * manager with this task as callback. Progress callbacks update sizes and percent. A finish with
 * status 0 reports the file, and any other status calls start() again while retries remain,
 * otherwise reports the error. The same info object is passed on every call, so listeners see its
 * later changes.
 */
package com.quavovo.hsing.download;

import android.net.Uri;
import android.text.TextUtils;

import com.quavovo.hsing.utils.http.DownloadCallbacks;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One resource download (gift effects, avatar frames, cars) into a folder, told to its listeners;
 * a failed transfer is tried again retryCount times.
 */
public class DownloadTask implements DownloadCallbacks.DownloadListener {
    /**
     * Shared by all tasks: each start takes the next value, so the first id is 2^41 + 1 and a
     * retry never reuses an id.
     */
    private static final AtomicLong nextId = new AtomicLong(2L << 40);

    private final DownloadInfo info = new DownloadInfo();
    /**
     * Callbacks iterate a snapshot, so a listener that adds or removes listeners mid-callback does
     * not disturb the loop; addIfAbsent skips an equal listener.
     */
    private final CopyOnWriteArrayList<BaseDownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Zero unless set, meaning one attempt only; each retry uses one up.
     */
    private int retryCount;
    private long id;

    DownloadTask(String url, String folder, String fileName) {
        info.url = url;
        info.folder = folder;
        info.fileName = fileName;
    }

    public void addListener(BaseDownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void setListener(BaseDownloadListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void setCallback(BaseDownloadListener listener) {
        setListener(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** The folder is made ready; a task without a file name takes the URL's last segment. */
    public void prepare() {
        if (TextUtils.isEmpty(info.fileName)) {
            String segment = Uri.parse(info.url).getLastPathSegment();
            // With no last path segment, the URL's hashCode becomes the name as decimal text,
            // which may be negative, such as "-1234".
            info.fileName = TextUtils.isEmpty(segment) ? String.valueOf(info.url.hashCode()) : segment;
        }
        // Also makes missing parent folders; an existing folder is left as it is.
        new File(info.folder).mkdirs();
    }

    public void start() {
        prepare();
        // State is set before onStart so listeners already see it; a retry goes through here again
        // and repeats onStart.
        info.state = DownloadInfo.STATE_DOWNLOADING;
        for (BaseDownloadListener listener : listeners) {
            listener.onStart(info);
        }
        id = nextId.incrementAndGet();
        com.quavovo.hsing.utils.http.DownloadManager.getInstance().download(info.url, id, info.fileName, info.folder, this, true, false, null, true);
    }

    @Override
    public void onDownloadProgress(long id, long downloaded, long total, String path) {
        info.currentSize = downloaded;
        info.totalSize = total;
        // Computed in long before the cast, so 512 of 2048 bytes gives 25; an unknown or zero
        // total gives 0.
        info.progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
        for (BaseDownloadListener listener : listeners) {
            listener.onProgress(info);
        }
    }

    @Override
    public void onDownloadFinished(long id, int status, long size, String path) {
        if (status == 0) {
            info.state = DownloadInfo.STATE_FINISHED;
            info.progress = 100;
            for (BaseDownloadListener listener : listeners) {
                listener.onFinish(new File(path), info);
            }
        } else if (retryCount > 0) {
            // With retryCount 2 the task tries three times in all and reports the error after the
            // third failure.
            retryCount--;
            start();
        } else {
            info.state = DownloadInfo.STATE_ERROR;
            for (BaseDownloadListener listener : listeners) {
                listener.onError(info);
            }
        }
    }
}
