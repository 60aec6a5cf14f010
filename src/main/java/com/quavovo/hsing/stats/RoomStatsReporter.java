package com.quavovo.hsing.stats;

import com.quavovo.hsing.manager.RecentRoomManager;

/**
 * Keeps the audience size a room had when the user left it, which the recent-room list shows.
 */
public class RoomStatsReporter {
    private static final RoomStatsReporter instance = new RoomStatsReporter();

    public static RoomStatsReporter getInstance() {
        return instance;
    }

    public void reportUserCount(int roomId, int userCount) {
        RecentRoomManager.getInstance().updateUsers(roomId, userCount);
    }
}
