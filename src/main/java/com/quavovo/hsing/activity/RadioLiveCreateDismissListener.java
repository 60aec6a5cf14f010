package com.quavovo.hsing.activity;

import android.content.DialogInterface;

class RadioLiveCreateDismissListener implements DialogInterface.OnDismissListener {
	final RadioLiveCreateActivity activity;
	
	RadioLiveCreateDismissListener(RadioLiveCreateActivity paramRadioLiveCreateActivity) { this.activity = paramRadioLiveCreateActivity; }
	
	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		// Without a picker, the earlier selectedRoom is kept; a null pick leaves the shown name
		// unchanged.
		if (this.activity.roomPicker != null) {
			this.activity.selectedRoom = this.activity.roomPicker.getSelectedRoom();
		}
		if (this.activity.selectedRoom != null) {
			this.activity.roomNameView.setText(this.activity.selectedRoom.mName);
		}
	}
}
