/*
 * A one-shot room event listener. On the first mic-user change, it removes the user at the
 * fragment's selected position, redraws the list and resets the selection. It then unregisters
 * itself from the room manager, so later changes reach it only if it is registered again.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomEventAdapter;
import com.quavovo.hsing.room.live.base.RoomEventDispatcher;
import com.quavovo.hsing.room.live.join.LiveRoomService;

public final class BlackBlockUserRemovedListener extends RoomEventAdapter {
    final BlackBlockFragment fragment;

    BlackBlockUserRemovedListener(BlackBlockFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onMicUserChanged(LRoomUserInfo newMicUser, int micSize, LRoomUserInfo lastListener) {
        super.onMicUserChanged(newMicUser, micSize, lastListener);
        // -1 means nothing is selected. Resetting to -1 afterwards keeps a repeated event from
        // removing a second row.
        if (fragment.getSelectedPosition() != -1) {
            fragment.getUsers().remove(fragment.getUsers().get(fragment.getSelectedPosition()));
            fragment.getAdapter().notifyDataSetChanged();
            fragment.setSelectedPosition(-1);
        }
        RoomEventDispatcher dispatcher = LiveRoomService.Companion.getInstance().getRoomManager();
        if (dispatcher != null) {
            dispatcher.unregister(this);
        }
    }
}
