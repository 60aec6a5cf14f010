/*
 * Singleton around a DiskLruCache of song files kept in cacheDir. openDiskCache sizes the cache
 * from free space and opens it. trimDiskCache keeps the newest .hsing files within maxSize,
 * imports them and reopens the cache. ClearCacheTask wipes it and reopens it. Changes to diskCache
 * are made while holding lock, which also pairs the initializing flag with notifyAll.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.quavovo.hsing.background.ThreadManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class WorksCache {

    /**
     * Also locked from outside this class by ClearCacheTask.
     */
    final Object lock = new Object();
    /**
     * True while the cache is being reset or opened; openDiskCache sets it back to false and wakes
     * lock waiters.
     */
    boolean initializing = true;
    /**
     * Null when never opened, after a successful close, or after ClearCacheTask clears it.
     */
    DiskLruCache diskCache;

    /**
     * Byte limit recomputed on every open; trimDiskCache uses it to choose which files to keep.
     */
    private long maxSize;

    private static final File cacheDir;
    private static final File tempDir;
    private static final File journalFile;

    /**
     * Volatile so the double-checked getInstance publishes a fully constructed instance.
     */
    private static volatile WorksCache instance;

    /**
     * The first getInstance call therefore does disk I/O and opens the cache.
     */
    private WorksCache() {
        openDiskCache();
    }

    public static WorksCache getInstance() {
        if (instance == null) {
            synchronized (WorksCache.class) {
                if (instance == null) {
                    instance = new WorksCache();
                }
            }
        }
        return instance;
    }

    static {
        // cacheDir is both the cache root and the directory trimDiskCache scans; tempDir only
        // holds the marker file.
        cacheDir = new File(AppUrls.tempDir);
        tempDir = new File(AppUrls.songDir);
        // While this marker file exists, trimDiskCache returns at once.
        journalFile = new File(tempDir, "disk_lru_cache");
    }
    /*
     * 清除多余的缓存：按修改时间保留最新的文件，总大小不超过 maxSize
     */

    final void trimDiskCache() {
        // The trim is skipped when cacheDir is missing or the marker already exists; once the
        // marker is created, later calls skip until it is removed.
        if (!cacheDir.exists()) return;
        if (journalFile.exists()) return;
        try {
            journalFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File[] cacheFiles = cacheDir.listFiles(new CacheFileFilter());
        // With no .hsing files, nothing is trimmed, but the marker stays created.
        if (cacheFiles.length == 0) return;
        ArrayList<File> allFiles = new ArrayList<>();
        for (File file : cacheFiles) {
            allFiles.add(file);
        }
        // Newest first, so the loop below keeps the most recent files.
        Collections.sort(allFiles, new NewestFirstComparator());
        long sum = 0;
        ArrayList<File> newestFiles = new ArrayList<>();
        // Files are kept until the running total reaches maxSize, and the file that crosses the
        // limit is still kept. For example, with maxSize 100 and sizes 60, 30, 20, 10, the first
        // three are kept (sum 110) and the 10 is deleted.
        for (File file : allFiles) {
            if (sum >= maxSize) {
                break;
            }
            sum += file.length();
            newestFiles.add(file);
        }
        // What remains in allFiles are only the older files, which are deleted.
        allFiles.removeAll(newestFiles);
        for (File file : allFiles) {
            if (file.exists()) {
                file.delete(); // 删除过时缓存
            }
        }

        // Sorted back to oldest first, so the newest file is passed to importFiles last.
        Collections.sort(newestFiles, new OldestFirstComparator());
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    diskCache.importFiles(newestFiles);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 关闭后重新打开磁盘缓存
        closeDiskCache();
        // When the close just before succeeds, diskCache is null, so this creates a new instance
        // and recomputes maxSize.
        openDiskCache();
    }

    /**
     * A failed flush is only logged.
     */
    public void flushDiskCache() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                    Log.d("WorksCache", "Disk cache flushed");
                } catch (IOException e) {
                    Log.e("WorksCache", "flush - " + e);
                }
            }
        }
    }

    /**
     * When a cache is already open this leaves it alone, but it still clears initializing and
     * wakes waiters.
     */
    public void openDiskCache() {
        synchronized (lock) {

            if (diskCache == null || diskCache.isClosed()) {
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    // For example, 300 MB free gives maxSize 150 MB, and 2 GB free gives the
                    // 524288000-byte cap.
                    long usableSpace = usableSpaceOf(cacheDir);

                    // Target cache size is either 500MB or 1/2 of usable space.
                    if (usableSpaceOf(cacheDir) > 524288000L) {
                        // 524288000 bytes is 500 × 1024 × 1024.
                        maxSize = 524288000L;
                    } else {
                        maxSize = usableSpace / 2;
                    }

                    // With no free space, maxSize is 0 and opening is skipped, so diskCache keeps
                    // its previous value.
                    if (maxSize > 0) {
                        try {
                            diskCache = DiskLruCache.open(cacheDir, 1, 1, maxSize);
                            Log.d("WorksCache", "Disk cache initialized");
                        } catch (IOException e) {
                            Log.e("WorksCache", "initDiskCache - " + e);
                        }
                    }
                }
            }

            // Runs whether or not the open succeeded, so threads waiting on lock are still woken
            // after a failure.
            initializing = false;
            lock.notifyAll();
        }
    }

    public String getCacheSize() {
        // Read once into a local, so a concurrent close that sets the field to null cannot strike
        // between the check and the call.
        DiskLruCache cache = diskCache;
        if (cache != null) {
            return WorksCache.formatSize(cache.size());
        }
        return null;
    }

    /**
     * Returns at once; ClearCacheTask does the work on a background thread.
     */
    public void clearCacheAsync() {
        ThreadManager.getInstance().executeShort(new ClearCacheTask(this));
    }



    /**
     * The reference is cleared only after a successful close; if close throws, diskCache keeps the
     * old instance.
     */
    public void closeDiskCache() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        diskCache = null;
                        Log.d("WorksCache", "Disk cache closed");
                    }
                } catch (IOException e) {
                    Log.e("WorksCache", "close - " + e);
                }
            }
        }
    }

    private static long usableSpaceOf(File cacheDir) {
        return cacheDir.getUsableSpace();
    }

    /**
     * Registers a downloaded file's key with no data written; returns true only when a new entry
     * was committed.
     */
    public boolean addToCache(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String key = null;
        String fileName = file.getName();
        // The key is the name with ".temp" removed; for example, "12.hsing.temp" becomes
        // "12.hsing". Other names leave the key null.
        if (fileName.contains(".temp")) {
            key = fileName.replace(".temp", "");
        } else {
            key = null;
        }
        boolean isAdded = false;
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    // An existing entry adds nothing: its first stream is opened and closed, and
                    // false is returned.
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        // A null editor leaves the result false, but the flush below still runs.
                        DiskLruCache.Editor editor = diskCache.edit(key);
                        if (editor != null) {
                            editor.commit();
                            isAdded = true;
                        }
                        // flushDiskCache takes lock again, which is allowed because Java monitors
                        // are reentrant.
                        flushDiskCache();
                    } else {
                        final InputStream in = snapshot.getInputStream(0);
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e("WorksCache", "addBitmapToCache - " + e);
                } catch (Exception e) {
                    Log.e("WorksCache", "addBitmapToCache - " + e);
                }
            }
        }
        return isAdded;
    }

    /**
     * Locale.US forces "." as the separator. For example, 1572864 bytes is 1.5 MiB and formats as
     * "1.50M".
     */
    public static String formatSize(long sizeByte) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat formatter = new DecimalFormat("0.00", symbols);
        double sizeM = sizeByte / (1024d * 1024d);
        return formatter.format(sizeM) + "M";

    }

    public void clearCache() {
        // Queues TrimCacheTask, which runs trimDiskCache; a full wipe is clearCacheAsync.
        ThreadManager.getInstance().executeShort(new TrimCacheTask(this));

    }

    /**
     * Orders by lastModified, descending; equal times compare as 0.
     */
    private static class NewestFirstComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() == f2.lastModified()) {
                return 0;
            }
            return f1.lastModified() < f2.lastModified() ? 1 : -1;
        }
    }

    /**
     * Orders by lastModified, ascending; equal times compare as 0.
     */
    private static class OldestFirstComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() == f2.lastModified()) {
                return 0;
            }
            return f1.lastModified() < f2.lastModified() ? -1 : 1;
        }
    }

    /**
     * Accepts only names ending in ".hsing", so the trim neither deletes nor imports other files
     * in cacheDir.
     */
    private static class CacheFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            if (name.endsWith(".hsing")) {
                return true;
            }
            return false;
        }
    }
}
