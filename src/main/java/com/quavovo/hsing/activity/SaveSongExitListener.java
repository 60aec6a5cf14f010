/*
 * Dialog listener for SaveSongActivity that, for any selection, cancels the dialog and then
 * finishes the activity.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SaveSongExitListener implements ItemSelectListener {

    final SaveSongActivity activity;

    SaveSongExitListener(SaveSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int type) {
        customDialog.cancel();
        activity.finish();
    }
}
