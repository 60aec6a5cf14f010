/*
 * Runnable queued by WorksCache.clearCache that runs trimDiskCache on a background thread.
 */
package com.quavovo.hsing.utils;

class TrimCacheTask implements Runnable {


    final WorksCache cache;

    TrimCacheTask(WorksCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.trimDiskCache();
    }
}
