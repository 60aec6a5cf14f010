/*
 * Opens the dialog listing the users who applied to join a mic item's chorus. The dialog is
 * created once on the owning adapter, refilled and shown on each tap, and the click is reported to
 * analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.dialog.ChorusApplyDialog;
import com.quavovo.hsing.model.KMicItem;

class MicItemMemberClickListener implements View.OnClickListener {
	final KMicItem item;
	final KRoomOrderSongAdapter owner;

	MicItemMemberClickListener(KRoomOrderSongAdapter owner, KMicItem item) {
		this.owner = owner;
		this.item = item;
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		KRoomOrderSongAdapter owner = this.owner;
		if (owner.userListDialog == null) {
			owner.userListDialog = new ChorusApplyDialog(owner.context);
		}
		// Looks up the applicants for this item by its id and sets them before showSong, so the
		// dialog opens with this item's list.
		owner.userListDialog.setUserList(owner.chorusApplicants.get(item.getId()));
		owner.userListDialog.showSong(item);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
