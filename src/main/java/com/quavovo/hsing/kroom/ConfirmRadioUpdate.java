package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm button of the radio-room update notice. The notice only informs, so confirming closes
 * it; kind is the notice variant the presenter was asked to show.
 */
class ConfirmRadioUpdate implements ItemSelectListener {
    final KRoomPresenter owner;
    final int kind;

    ConfirmRadioUpdate(KRoomPresenter owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
