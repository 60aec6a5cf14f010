/*
 * A background task that, under the cache's own lock, trims the cache to size and rebuilds the
 * journal when the cache asks for it.
 */
package com.quavovo.hsing.utils;

import java.io.IOException;
import java.util.concurrent.Callable;

class FlushCacheCallable implements Callable<Void> {

    final DiskLruCache owner;

    FlushCacheCallable(DiskLruCache owner) {
        this.owner = owner;
    }

    @Override
    public Void call() throws IOException {
        synchronized (owner) {
            // A null journal writer means the cache is closed, so nothing is done.
            if (owner.journalWriter == null) {
                return null;
            }
            owner.trimToSize();
            if (owner.needsRebuild()) {
                owner.rebuildJournal();
                owner.redundantOpCount = 0;
            }
            return null;
        }
    }
}
