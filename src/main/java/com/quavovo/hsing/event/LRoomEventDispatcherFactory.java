package com.quavovo.hsing.event;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin zero-argument function whose every invoke builds a new dispatcher, passing null.
 */
final class LRoomEventDispatcherFactory extends Lambda<LRoomEventDispatcher> implements Function0<LRoomEventDispatcher> {
    public static final LRoomEventDispatcherFactory INSTANCE;

    static {
        INSTANCE = new LRoomEventDispatcherFactory();
    }

    LRoomEventDispatcherFactory() {
        super(0);
    }

    public final LRoomEventDispatcher invoke() {
        return new LRoomEventDispatcher(null);
    }
}
