/*
 * Dialog item listener that cancels the dialog for any selected item and does nothing else with
 * the edit activity.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvEditCancelListener implements ItemSelectListener {

	final MvEditActivity activity;

	MvEditCancelListener(MvEditActivity mvEditActivity) {
		activity = mvEditActivity;
	}

	@Override
	public void onSelect(final CustomDialog customDialog, final int n) {
		customDialog.cancel();
	}
}
