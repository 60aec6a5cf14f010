/*
 * Handles a pick in a balance dialog of the create-room fragment. Whatever position was chosen, it
 * cancels the given dialog and then asks DialogHelper to dismiss its current dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class CreateRoomBalanceDialogListener implements ItemSelectListener {

    CreateRoomBalanceDialogListener(final CreateKRoomFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        DialogHelper.dismissCurrent();
    }

    private final CreateKRoomFragment fragment;
}
