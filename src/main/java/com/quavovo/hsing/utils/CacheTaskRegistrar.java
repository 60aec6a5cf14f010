/*
 * Submits two one-off cleanup jobs to the ThreadManager short-task executor. registerAll, the only
 * public entry, submits the image cache cleaner first and then ClearCachesTask.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.background.ThreadManager;

public final class CacheTaskRegistrar {


    private final void registerImageCacheCleaner() {
        ThreadManager.getInstance().executeShort(ImageCacheCleaner.INSTANCE);
    }

    private final void registerClearCachesTask() {
        ThreadManager.getInstance().executeShort(ClearCachesTask.INSTANCE);
    }

    public final void registerAll() {
        registerImageCacheCleaner();
        registerClearCachesTask();
    }
}
