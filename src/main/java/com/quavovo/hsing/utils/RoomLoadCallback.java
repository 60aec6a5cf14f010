/*
 * Opens the room that RoomDataManager is waiting for once a room list arrives. Results are acted
 * on only when the owner's roomId is non-zero and equals targetRoomCid; then the current dialog is
 * dismissed and, for a non-empty live list, the first room is used. A radio room is passed to
 * KRoomManager.requestOwnerRoom; any other room is stored in the owner's bundle under
 * extra_kroom_info and opened through goToKRoom.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.DialogHelper;

import java.util.ArrayList;

class RoomLoadCallback extends KRoomManager.RoomListenerAdapter {
    final RoomDataManager owner;

    RoomLoadCallback(RoomDataManager roomDataManager) {
        super();
        this.owner = roomDataManager;
    }

    @Override
    public void onRoomListResult(boolean classTypeLive, int targetRoomCid, ArrayList<KRoom> list) {
        if (owner.roomId != 0 && owner.roomId == targetRoomCid) {
            DialogHelper.dismissCurrent();
            // The dialog is dismissed even when the list is empty or not live, and in that case
            // nothing else happens.
            if (list != null && !list.isEmpty() && classTypeLive) {
                boolean isShowRoomTemporary = true;
                KRoom room = list.get(0);
                if (room.isRadio()) {
                    KRoomManager.getInstance().requestOwnerRoom(room);
                    return;
                }
                owner.roomBundle.putSerializable("extra_kroom_info", room);
                RoomDataManager roomDataManager = owner;
                Bundle bundle = roomDataManager.roomBundle;
                KRoom kRoom = room;
                // The room is opened as temporary only when the owner's room fragment exists and
                // is attached.
                if (owner.roomFragment == null || !owner.roomFragment.isAdded()) {
                    isShowRoomTemporary = false;
                }
                roomDataManager.goToKRoom(bundle, kRoom, isShowRoomTemporary);
            }
        }
    }
}
