package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class HideDialogListener implements ItemSelectListener {
    final KRoomPresenter owner;

    HideDialogListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // Ignores the passed dialog and dismisses owner.faceEffectDialog, which must be non-null.
        owner.faceEffectDialog.dismiss();
    }
}
