package com.quavovo.hsing.utils;

import android.content.Intent;
import android.os.Bundle;

import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm on the "switch rooms while on mic" dialog: leaves the current room and opens the new
 * one. The room screen being in the foreground means no 6603 is posted on leaving.
 */
class RoomDialogListenerSwitch implements ItemSelectListener {
    final RoomDataManager room;
    final boolean isForeground;
    final Bundle bundle;
    final KRoom target;

    RoomDialogListenerSwitch(RoomDataManager room, boolean isForeground, Bundle bundle, KRoom target) {
        this.room = room;
        this.isForeground = isForeground;
        this.bundle = bundle;
        this.target = target;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
        room.leaveRoom(!isForeground);
        bundle.putBoolean("extra_is_radio", target.isRadio());
        Intent intent = new Intent(room.context, KRoomWrapperActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(room.context, intent);
    }
}
