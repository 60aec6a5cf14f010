/*
 * Names every thread it creates "DiskLruCache Thread"; the stored cache is not read.
 */
package com.quavovo.hsing.utils;

import java.util.concurrent.ThreadFactory;

class DiskLruCacheThreadFactory implements ThreadFactory {
    final DiskLruCache owner;

    DiskLruCacheThreadFactory(DiskLruCache diskLruCache) {
        owner = diskLruCache;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "DiskLruCache Thread");
    }
}
