/*
 * Zero-argument Kotlin function that builds the LiveRoomService. The service's synchronized lazy
 * holder calls it only once, through the constructor that takes the marker.
 */
package com.quavovo.hsing.room.live.join;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LiveRoomServiceFactory extends Lambda<LiveRoomService> implements Function0<LiveRoomService> {
    public static final LiveRoomServiceFactory INSTANCE = new LiveRoomServiceFactory();

    LiveRoomServiceFactory() {
        super(0);
    }

    @Override
    public final LiveRoomService invoke() {
        return new LiveRoomService(null);
    }
}
