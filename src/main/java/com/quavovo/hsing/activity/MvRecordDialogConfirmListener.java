/*
 * Dialog selection handler for MV recording that dismisses the dialog and then finishes the
 * activity, whichever item index was chosen.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordDialogConfirmListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordDialogConfirmListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
