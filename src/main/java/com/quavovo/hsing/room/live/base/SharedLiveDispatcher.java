package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.LiveRoomEventDispatcher;

/**
 * Kotlin reads LiveRoomEventDispatcher.Companion as the nested class rather than the static field,
 * so Kotlin code of the live room reaches the shared dispatcher through here.
 */
public final class SharedLiveDispatcher {

    private SharedLiveDispatcher() {
    }

    public static LiveRoomEventDispatcher get() {
        return LiveRoomEventDispatcher.Companion.getInstance();
    }
}
