package com.quavovo.hsing.activity;

import android.content.DialogInterface;

class RadioLiveCreateDismissListener implements DialogInterface.OnDismissListener {
	final RadioLiveCreateActivity activity;
	
	RadioLiveCreateDismissListener(RadioLiveCreateActivity activity) { this.activity = activity; }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Without a picker, the earlier selectedTag is kept; a null pick leaves the shown name
		// unchanged.
		if (this.activity.tagDialog != null) {
			this.activity.selectedTag = this.activity.tagDialog.getSelectedTag();
		}
		if (this.activity.selectedTag != null) {
			this.activity.selectTagTv.setText(this.activity.selectedTag.mName);
		}
	}
}
