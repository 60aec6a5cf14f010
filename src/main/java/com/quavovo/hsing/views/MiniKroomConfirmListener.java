/*
 * Confirm handler for MiniKroomView's tip dialog: when its checkbox exists and is checked it sets
 * the show-mini-tip preference to true, and the dialog is cancelled in every case, whatever
 * position was selected.
 */
package com.quavovo.hsing.views;

import android.widget.CheckBox;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.UserPrefs;

class MiniKroomConfirmListener implements ItemSelectListener {
    final MiniKroomView view;

    MiniKroomConfirmListener(MiniKroomView view) {
        this.view = view;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        CheckBox checkBox = view.tipDialog.getCheckBox();
        if (checkBox != null && checkBox.isChecked()) {
            UserPrefs.getInstance().setShowMiniTipNew(true);
        }
        dialog.cancel();
    }
}
