/*
 * Zero-argument Kotlin function that builds the LiveRoomJoiner. The synchronized lazy holder in
 * LiveRoomJoiner calls it only once.
 */
package com.quavovo.hsing.room.live.join;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class JoinRoomFactory extends Lambda<LiveRoomJoiner> implements Function0<LiveRoomJoiner> {
    public static final JoinRoomFactory INSTANCE = new JoinRoomFactory();

    JoinRoomFactory() {
        super(0);
    }

    @Override
    public final LiveRoomJoiner invoke() {
        return new LiveRoomJoiner(null);
    }
}
