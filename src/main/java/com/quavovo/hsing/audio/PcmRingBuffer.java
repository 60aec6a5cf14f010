package com.quavovo.hsing.audio;

import com.quavovo.hsing.model.KRoom;

/**
 * Keeps the room the user picked in the room list (null for none) and the latest info of that
 * room after it was edited.
 */
public class PcmRingBuffer {

    private static final PcmRingBuffer INSTANCE = new PcmRingBuffer();

    private Integer roomId;
    private KRoom room;

    public static PcmRingBuffer getInstance() {
        return INSTANCE;
    }

    public synchronized void setRoomId(Integer roomId) {
        this.roomId = roomId;
        if (room != null && (roomId == null || room.getRid() != roomId)) {
            room = null;
        }
    }

    /**
     * Stores the edited room; it becomes the picked room.
     */
    public synchronized void updateRoom(KRoom room) {
        this.room = room;
        this.roomId = room == null ? null : room.getRid();
    }
}
