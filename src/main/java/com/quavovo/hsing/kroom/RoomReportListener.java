/*
 * Dialog handler that cancels the dialog and then calls RoomFacade.setRole with the room id
 * captured at construction and the fixed value 10, whichever item was chosen.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class RoomReportListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final int roomId;
    RoomReportListener(KRoomPresenter owner, int roomId){
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        RoomFacade.setRole(roomId, 10);
    }
}
