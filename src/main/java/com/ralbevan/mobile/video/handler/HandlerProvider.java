/*
 * Starts one worker HandlerThread on the first getHandler call and returns that same Handler
 * afterwards, so posted work runs in order on one thread.
 */
package com.ralbevan.mobile.video.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread the video SDK posts its housekeeping to.
 */
public final class HandlerProvider {
    private static Handler handler;

    private HandlerProvider() {
    }

    /**
     * Synchronized so that two first calls at the same time cannot start two threads.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("video-sdk-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
