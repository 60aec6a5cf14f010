/*
 * On any dialog item selection, shows an in-register loading message on the password activity and
 * then calls its submitRegister; the dialog and index are ignored.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;

class FindPasswordRegisterListener implements ItemSelectListener {
	final FindPasswordActivity activity;

	FindPasswordRegisterListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(CustomDialog customDialog, int i) {
		activity.showLoadingMessage(ResourceHelper.getInstance().getString(R.string.in_register));
		activity.submitRegister();
	}
}
