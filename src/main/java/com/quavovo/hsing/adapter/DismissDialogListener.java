/*
 * Closes the dialog whenever any of its items is selected, whichever position was chosen.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * 关闭对话框
 */
class DismissDialogListener implements ItemSelectListener {

	final KRoomOrderSongAdapter owner;

	DismissDialogListener( KRoomOrderSongAdapter owner) {
		this.owner = owner;

	}

	@Override
	public void onSelect(CustomDialog dialog, int position) {
		dialog.dismiss();
	}
}
