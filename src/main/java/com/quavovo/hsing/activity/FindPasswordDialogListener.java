/*
 * Selecting any item cancels the dialog and does nothing further with FindPasswordActivity.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class FindPasswordDialogListener implements ItemSelectListener {
	
	final FindPasswordActivity activity;
	
	FindPasswordDialogListener(FindPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect(CustomDialog alerter, int item) {
		alerter.cancel();
		
	}
}
