/*
 * Dialog item-select listener that only cancels the dialog passed to it. The adapter reference it
 * stores is never read in this class.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelDeleteSongListener implements ItemSelectListener {

	final LocalRecordAdapter adapter;

	CancelDeleteSongListener(LocalRecordAdapter localRecordAdapter)
	{
		adapter = localRecordAdapter;
	}

   @Override
   public void onSelect(CustomDialog dialog, int which) {
	   dialog.cancel();	
   }
}
