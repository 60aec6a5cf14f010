/*
 * Dialog item-selection callback that cancels the dialog it came from, whatever item index was
 * chosen.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DialogCancelListener implements ItemSelectListener {
    final MvEditActivity activity;

    DialogCancelListener(MvEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog arg0, int arg1) {
        arg0.cancel();
    }
}
