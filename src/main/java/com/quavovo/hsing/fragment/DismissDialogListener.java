/*
 * Handles a pick in a create-room dialog by cancelling that dialog, whatever position was chosen.
 * It opens nothing else.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DismissDialogListener implements ItemSelectListener {

    DismissDialogListener(final CreateKRoomFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }

    private final CreateKRoomFragment fragment;
}
