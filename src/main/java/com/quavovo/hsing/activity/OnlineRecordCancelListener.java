/*
 * Dialog item callback for OnlineRecordActivity that cancels the dialog passed in, whichever item
 * index was chosen, and makes no other change.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class OnlineRecordCancelListener implements ItemSelectListener {
    final OnlineRecordActivity activity;

    OnlineRecordCancelListener(OnlineRecordActivity onlineRecordActivity) {
        activity = onlineRecordActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
