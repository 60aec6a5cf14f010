/*
 * Backs out of the VIP effect prompt. It unchecks playCheckBox, restores the effect level saved in
 * soundEffect, and dismisses vipEffectDialog rather than the dialog passed in.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordCancelDialogListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordCancelDialogListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        activity.playCheckBox.setChecked(false);
        activity.soundEffectDialog.setEffectLevel(activity.soundEffect);
        activity.vipEffectDialog.dismiss();
    }
}
