/*
 * Resolves lyric files by an integer id used as the file name, probing the log, base and temp
 * directories in that order. On a hit getLyricPath returns the absolute path. On a miss it returns
 * null and starts a download into the log directory, and listeners hear onLyricReady once the
 * download manager reports status 0. pendingIds is shared by the request side and
 * onDownloadFinished, so repeated misses for one id start one download at a time.
 */
package com.quavovo.hsing.room.kroom.chat;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 歌词下载缓存 —— 在 lyricDirs 目录列表（logDir、baseDir、tempDir）中查找歌词文件，
 * 不存在时发起下载，下载成功后通知 LyricCacheListener。
 */
public class LyricDownloadCache implements DownloadCallbacks.DownloadListener {
    /**
     * Probe order for findLyricFile; the first directory holding a matching name wins, so a file
     * in logDir shadows one in baseDir.
     */
    private List<String> lyricDirs;
    /**
     * Ids with a download in flight, stored as Long so they compare equal to the long id the
     * download callback returns.
     */
    private List<Long> pendingIds;
    private Set<LyricCacheListener> listeners;

    public static interface LyricCacheListener {
        public void onLyricReady(int id, String filename);
    }

    public LyricDownloadCache() {
        this.lyricDirs = new ArrayList<>();
        this.pendingIds = new ArrayList<>();
        this.listeners = new HashSet<>();
        this.lyricDirs.add(AppUrls.logDir);
        this.lyricDirs.add(AppUrls.baseDir);
        this.lyricDirs.add(AppUrls.tempDir);
    }

    private void notifyLyricReady(int id, String path) {
        Iterator<LyricCacheListener> iter = this.listeners.iterator();

        while (iter.hasNext()) {
            LyricCacheListener listener = iter.next();
            listener.onLyricReady(id, path);
        }

    }

    private void requestLyricDownload(int id, String url) {
        // A second miss for an id still downloading returns here; no extra request is made and no
        // listener is told.
        if (pendingIds.contains(Long.valueOf(id))) {
            return;
        }

        this.pendingIds.add(Long.valueOf(id));
        String index = String.valueOf(id);
        // Saved under logDir with the id as its file name, which is the first place findLyricFile
        // looks on the next call.
        DownloadManager.getInstance().download(url, (long) id, index, AppUrls.logDir, this, false, false, null, false);
    }

    /**
     * 若歌词文件已存在则返回绝对路径，否则触发下载并返回 null。
     */
    public String getLyricPath(int index, String url) {
        File file = this.findLyricFile(String.valueOf(index));
        if (file == null) {
            this.requestLyricDownload(index, url);
            return null;
        }

        return file.getAbsolutePath();
    }


    public void removeListener(LyricCacheListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * True only when the file's text parses as a JSON object with a lyric key; unreadable or
     * non-JSON text is logged and gives false.
     */
    public boolean hasLyric(File file) {
        String content = StorageUtil.readText(file, false);
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("lyric")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    private File findLyricFile(String filename) {
        for (String dirname : this.lyricDirs) {
            File file = new File(dirname, filename);
            if (file.exists()) {
                return file;
            }
        }

        return null;
    }

    @Override
    public void onDownloadFinished(long downloadId, int status, long downloadedLength, String uri) {
        // Cleared for every outcome, so after a failed download the next getLyricPath miss can ask
        // again.
        pendingIds.remove(Long.valueOf(downloadId));
        if (status == 0) {
            // Ids enter as int in requestLyricDownload, so narrowing back to int restores them;
            // listeners get the uri the manager reports.
            notifyLyricReady((int) downloadId, uri);
        }
    }

    public void addListener(LyricCacheListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onDownloadProgress(long totalLength, long downloadedLength, long connectedCount, String uri) {
        LogUtil.info("bloodsoul", "onDownloading -> " + totalLength + " " + uri);
    }
}
