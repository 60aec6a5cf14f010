package com.quavovo.hsing.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the login results of the native session to the screens that started a login
 * (SessionUtils.startLogin registers them). Results arrive on the main thread.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private final CopyOnWriteArrayList<ActivityResultHandler> listeners = new CopyOnWriteArrayList<>();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void addListener(ActivityResultHandler listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ActivityResultHandler listener) {
        listeners.remove(listener);
    }

    public void onLoginResult(int subType, int reason) {
        for (ActivityResultHandler listener : listeners) {
            listener.onLoginResult(subType, reason);
        }
    }
}
