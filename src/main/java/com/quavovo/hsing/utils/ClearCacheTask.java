/*
 * Background job behind WorksCache.clearCacheAsync. It empties the download directory, then, under
 * the cache lock, deletes the disk cache. If that fails, it falls back to deleting the
 * friends-song directory. It then opens a fresh cache and posts bus event 208, whose showToast
 * flag records whether either deletion succeeded.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;

import java.io.File;

class ClearCacheTask implements Runnable {

    final WorksCache cache;

    ClearCacheTask(WorksCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        StorageUtil.clearDirectory(new File(StorageUtil.getDownloadDir()));
        synchronized (cache.lock) {
            // Set while holding the lock, so the cache reads as busy until openDiskCache sets it
            // back to false and calls notifyAll.
            cache.initializing = true;
            EventBus.BusEvent event = new EventBus.BusEvent(208);
            // Starts false and stays false when no open cache exists or both deletions fail.
            event.showToast = false;
            if (cache.diskCache != null && !cache.diskCache.isClosed()) {
                try {
                    cache.diskCache.delete();
                    LogUtil.debug("WorksCache", "Disk cache cleared");
                    event.showToast = true;
                } catch (Exception ex) {
                    LogUtil.error("WorksCache", "clearCache - " + ex.getMessage());
                    // 直接删除歌曲缓存
                    File songDir = new File(StorageUtil.getFriendsSongDir());
                    try {
                        StorageUtil.deleteRecursively(songDir);
                        event.showToast = true;
                    } catch (Exception e) {
                        LogUtil.error("WorksCache", "clearCache - " + e.getMessage());
                    }
                }
            }
            // openDiskCache only opens when diskCache is null or closed, so clearing the reference
            // makes it create a new instance.
            cache.diskCache = null;
            cache.openDiskCache();
            EventBus.getDefault().post(event);
        }
    }
}
