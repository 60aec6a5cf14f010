/*
 * Dialog choice handler for the room info fragment. Any selection just cancels that dialog and
 * does nothing more.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class KRoomInfoDismissDialogListener implements ItemSelectListener {

    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoDismissDialogListener(KRoomInfoFragmentNew kRoomInfoFragment) {
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
