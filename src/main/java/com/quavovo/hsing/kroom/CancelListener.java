/*
 * Cancels the dialog it is given on any option. It reads neither the option index nor the
 * presenter reference.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelListener implements ItemSelectListener {
    final KRoomPresenter owner;

    CancelListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        dialog.cancel();
    }
}
