package com.quavovo.hsing.utils;

/**
 * The app's threads (background.ThreadManager) under the name some views reach them by.
 */
public final class ThreadManager {
    private ThreadManager() {
    }

    public static com.quavovo.hsing.background.ThreadManager getInstance() {
        return com.quavovo.hsing.background.ThreadManager.getInstance();
    }
}
