/*
 * A single shared Kotlin Function0 instance that can be passed wherever Kotlin code expects a ()
 * -> LiveRoomEventDispatcher.
 */
package com.quavovo.hsing.event;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin zero-argument function whose every invoke builds a new dispatcher.
 */
final class LRoomEventDispatcherFactory extends Lambda<LiveRoomEventDispatcher> implements Function0<LiveRoomEventDispatcher> {
    public static final LRoomEventDispatcherFactory INSTANCE;

    static {
        INSTANCE = new LRoomEventDispatcherFactory();
    }

    LRoomEventDispatcherFactory() {
        // Lambda takes the arity, which is zero to match Function0.
        super(0);
    }

    public final LiveRoomEventDispatcher invoke() {
        return new LiveRoomEventDispatcher();
    }
}
