/*
 * Holds one shared list of LocateQueryListeners and relays result and error codes to them. Callers
 * may post from any thread, because both post methods queue the loop on the main looper.
 */
package com.quavovo.hsing.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The locate-query dispatcher: results of LocateInterface.executePosQuery reach the registered
 * listeners on the main thread.
 */
public class EventBus2 {
    private static final EventBus2 instance = new EventBus2();
    private final CopyOnWriteArrayList<LocateQueryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the posted loops run on the main thread whichever thread posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus2 getInstance() {
        return instance;
    }

    public void register(LocateQueryListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(LocateQueryListener listener) {
        listeners.remove(listener);
    }

    public void postQueryResult(final int code) {
        // The list is read when the post runs, not when it is queued, so a listener registered in
        // between still gets the code, and one removed in between does not.
        mainHandler.post(() -> {
            for (LocateQueryListener listener : listeners) {
                listener.onQueryResult(code);
            }
        });
    }

    public void postError(final int code) {
        mainHandler.post(() -> {
            for (LocateQueryListener listener : listeners) {
                listener.onError(code);
            }
        });
    }
}
