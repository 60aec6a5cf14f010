/*
 * Dialog choice handler for the room info fragment. It only cancels the dialog, whichever item
 * index was chosen.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class KRoomInfoCloseDialogListener implements ItemSelectListener {

    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoCloseDialogListener(KRoomInfoFragmentNew kRoomInfoFragment) {
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
