/*
 * Starts a live session from the room's last saved tag id, tag name and title, then dismisses the
 * dialog.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;
import JNI.pack.RoomFacade;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.views.CustomDialog;

class CreateLiveListener implements ItemSelectListener {
    final KRoomPresenter owner;

    CreateLiveListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int dlgRes) {
        KRoomInfo room = RoomFacade.getRoomInfo();
        String tagId = room.getPropers().getLast_tagId();
        String tagName = room.getPropers().getLast_tagName();
        String topicTitle = room.getPropers().getLast_title();
        // Integer.valueOf throws NumberFormatException when the stored tag id is null or not a
        // decimal integer. The exception escapes before dismiss, so the dialog stays open.
        KRadioJNI.createLive(Integer.valueOf(tagId), tagName, topicTitle);
        dialog.dismiss();
    }
}
