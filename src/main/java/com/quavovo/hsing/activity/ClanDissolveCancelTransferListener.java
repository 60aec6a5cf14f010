/*
 * Dialog item listener for the clan dissolve screen that, for any selected item, closes the dialog
 * and then asks the activity to cancel the clan transfer.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanDissolveCancelTransferListener implements ItemSelectListener  {
	final ClanDissolveActivity activity;

	ClanDissolveCancelTransferListener(final ClanDissolveActivity clanDissolveActivity) {
		activity = clanDissolveActivity;
	}

	@Override
	public void onSelect(final CustomDialog customDialog, final int n) {
		customDialog.dismiss();
		activity.cancelTransferClan();
	}
}
