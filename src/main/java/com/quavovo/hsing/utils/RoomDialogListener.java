/*
 * Handles a choice made in a room confirmation dialog. It closes the dialog, clears the manager's
 * pending-dialog reference and leaves the current room. When a bundle was supplied, it then opens
 * KRoomWrapperActivity with that bundle plus the radio flag of the room to create.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;
import android.os.Bundle;

import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.CustomDialog;

  class RoomDialogListener implements ItemSelectListener {
   final RoomDataManager room;
   final boolean enter;
   final Bundle bundle;
   final KRoom roomToCreate;

   RoomDialogListener(RoomDataManager roomDataManager,
                      boolean enter, Bundle b, KRoom roomToCreate) {
    this.room = roomDataManager;
    this.enter = enter;
    this.bundle = b;
    this.roomToCreate = roomToCreate;
  }

  @Override
public void onSelect(CustomDialog customDialog, int which) {
	customDialog.cancel();
	room.confirmDialog = null;
	room.leaveRoom(!enter);
	// With no bundle the room is still left, but no new room screen is opened.
	if (bundle == null) {
		return;
	}
	bundle.putBoolean("extra_is_radio", roomToCreate.isRadio());
	Intent i = new Intent(room.context,
			KRoomWrapperActivity.class);
	i.putExtras(bundle);
	ActivityLauncher.startActivity(room.context, i);
}
}
