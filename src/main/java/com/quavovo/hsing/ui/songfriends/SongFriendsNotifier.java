/*
 * Static helpers that take a SongFriendsListener plus arguments matching its callbacks.
 */
package com.quavovo.hsing.ui.songfriends;

import com.quavovo.hsing.model.UserInfo;

import java.util.ArrayList;

public final class SongFriendsNotifier {

    /**
     * Parameters mirror onUserInfoChanged.
     */
    public static void notifyUser(final SongFriendsManager.SongFriendsListener listener, UserInfo userInfo) {
    }

    /**
     * Parameters mirror onSongsUpdated, with a raw ArrayList.
     */
    public static void notifyItems(final SongFriendsManager.SongFriendsListener listener, final ArrayList dataList) {
    }

    /**
     * Parameters follow onSongListLoaded in the same order, with raw ArrayList types for the
     * lists.
     */
    public static void notifySongListLoaded(final SongFriendsManager.SongFriendsListener listener,
                                            final boolean succeeded,
                                            final ArrayList items,
                                            final int requestId,
                                            final int requestCount,
                                            final int lastId,
                                            final ArrayList roomInfoList,
                                            final int lastRoomOffset,
                                            ArrayList friendsPlayingItems,
                                            ArrayList nearbyFriends,
                                            ArrayList recommendUsers,
                                            boolean hasMore) {
    }

}
