/*
 * Dialog item handler for the fans list that only cancels the dialog it is given, ignoring the
 * item index.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class FansListCancelCallback implements ItemSelectListener {
	final FansListActivity activity;
	
	FansListCancelCallback(FansListActivity activity) { this.activity = activity; }
	
	@Override
	public void onSelect(CustomDialog dialog, int itemIndex) { dialog.cancel(); }
}
