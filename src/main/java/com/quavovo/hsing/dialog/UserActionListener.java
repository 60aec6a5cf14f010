/*
 * Item-select callback that cancels the dialog reporting the selection, then posts an EventBus
 * event. The event's payload is the owner's giftCount, read at that moment, and its extra is the
 * stored user; the position is ignored.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.CustomDialog;

class UserActionListener implements ItemSelectListener {
    final ControlScreenDialog owner;
    final KRoomUserInfo user;

    UserActionListener(ControlScreenDialog controlScreenDialog, KRoomUserInfo user) {
        owner = controlScreenDialog;
        this.user = user;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int position) {
        customDialog.cancel();

        EventBus.BusEvent event = new EventBus.BusEvent(-111);
        event.payload = owner.giftCount;
        event.extraA = user;
        EventBus.getDefault().post(event);
    }
}
