package com.quavovo.hsing.room.live.base;

/**
 * A room listener whose every event is a no-op (the defaults of RoomListener); screens extend it
 * and override only the events they care about.
 */
public abstract class BaseRoomCallback implements RoomListener {

    protected BaseRoomCallback() {
    }
}
