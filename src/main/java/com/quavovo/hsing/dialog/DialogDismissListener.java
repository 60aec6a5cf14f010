/*
 * Item-select callback for a SeatListPopup that dismisses the dialog it is given, whatever index
 * is chosen.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

class DialogDismissListener implements ItemSelectListener {
    final SeatListPopup owner;

    DialogDismissListener(SeatListPopup seatListPopup) {
        owner = seatListPopup;
    }

    @Override
    public void onSelect(CustomDialog dialog, int i) {
        dialog.dismiss();
    }
}
