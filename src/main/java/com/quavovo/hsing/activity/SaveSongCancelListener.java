/*
 * Dialog item listener that, for any position chosen, cancels the dialog and then finishes the
 * SaveSongActivity it holds.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SaveSongCancelListener implements ItemSelectListener {
    
	final SaveSongActivity activity;

    SaveSongCancelListener(final SaveSongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public void onSelect(CustomDialog dlg, int position) {
		dlg.cancel();
		activity.finish();
	}
	
}
