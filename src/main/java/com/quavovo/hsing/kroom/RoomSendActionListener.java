/*
 * Dialog handler that closes the dialog, confirms leaving the current room through the presenter's
 * callback, and then posts bus event 6601 with the captured room id.
 */
package com.quavovo.hsing.kroom;

import android.os.Bundle;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.CustomDialog;

class RoomSendActionListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final int roomId;
    RoomSendActionListener(KRoomPresenter owner, int roomId){
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        owner.callback.onLeaveRoomConfirmed();

        EventBus.BusEvent message = new EventBus.BusEvent(6601);
        Bundle bundle = new Bundle();
        // Subscribers read the target room from the Bundle under the extra_kroom_id key.
        bundle.putInt("extra_kroom_id", roomId);
        message.extraA = bundle;
        EventBus.getDefault().post(message);
    }
}
