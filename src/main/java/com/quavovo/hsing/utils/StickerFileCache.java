/*
 * Keeps one file per beauty tool in StorageUtil's tools folder and fetches missing ones through
 * DownloadManager. download records the tool in the downloading map under an id made from its
 * kind, type and id before it starts, so a repeated call for the same tool does nothing;
 * onDownloadFinished removes the entry and posts the result. A file counts as local only when it
 * exists, is not empty and no download for its tool is running. The map is read and changed only
 * under the instance lock.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;

import java.io.File;
import java.util.HashMap;

/**
 * The files of the live beauty tools (face and hand effects, stickers) in the tools folder, one
 * per tool ("&lt;id&gt;_&lt;name of its url&gt;"). A finished download is posted as event -12 with the
 * tool as payload and its success (Boolean) as extraB.
 */
public class StickerFileCache implements DownloadCallbacks.DownloadListener {
    private static final StickerFileCache instance = new StickerFileCache();
    /** Download id to the tool it fetches. */
    private final HashMap<Long, FUTool> downloading = new HashMap<>();

    public static StickerFileCache getInstance() {
        return instance;
    }

    private static File fileOf(FUTool tool) {
        if (tool == null || TextUtils.isEmpty(tool.source_url)) {
            return null;
        }
        // The name is the url's last path segment without its query; e.g.
        // ".../fx/sticker.bundle?v=2" for tool id 7 gives "7_sticker.bundle".
        String name = tool.source_url.substring(tool.source_url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return new File(StorageUtil.getFutoolsDir(), tool.id + "_" + name);
    }

    /** The tool's file when it is on disk, else null. */
    public File getLocalFile(FUTool tool) {
        File file = fileOf(tool);
        return file != null && file.isFile() && file.length() > 0 && !isDownloading(tool) ? file : null;
    }

    public File getCachedFile(FUTool tool) {
        return getLocalFile(tool);
    }

    public File getToolFile(FUTool tool) {
        return getLocalFile(tool);
    }

    public String getCachedPath(FUTool tool) {
        File file = getLocalFile(tool);
        return file == null ? null : file.getPath();
    }

    public synchronized boolean isDownloading(FUTool tool) {
        return tool != null && downloading.containsKey(downloadId(tool));
    }

    public boolean isDownloaded(FUTool tool) {
        return isDownloading(tool);
    }

    private static long downloadId(FUTool tool) {
        // Kind is shifted to bit 48, type to bit 40, and id stays in the low bits, all joined by
        // XOR; e.g. kind 1, type 2, id 5 gives 0x0001020000000005.
        return ((long) tool.kind << 48) ^ ((long) tool.type << 40) ^ tool.id;
    }

    public void download(FUTool tool) {
        File file = fileOf(tool);
        if (file == null) {
            return;
        }
        long id = downloadId(tool);
        synchronized (this) {
            // The check and the put happen under one lock, so two callers cannot both start the
            // same tool's download.
            if (downloading.containsKey(id)) {
                return;
            }
            downloading.put(id, tool);
        }
        DownloadManager.getInstance().download(tool.source_url, id, file.getName(), file.getParent(), this,
                false, true, null, false);
    }

    @Override
    public void onDownloadProgress(long id, long downloaded, long total, String path) {
    }

    @Override
    public void onDownloadFinished(long id, int status, long size, String path) {
        FUTool tool;
        synchronized (this) {
            // An id that is not in the map, either unknown or already handled, posts no event.
            tool = downloading.remove(id);
        }
        if (tool == null) {
            return;
        }
        EventBus.BusEvent event = new EventBus.BusEvent(-12);
        event.payload = tool;
        // A status of 0 is reported as success.
        event.extraB = status == 0;
        EventBus.getDefault().post(event);
    }
}
