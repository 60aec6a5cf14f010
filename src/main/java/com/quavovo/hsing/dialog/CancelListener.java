package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

/**
 * Cancel button of the beauty reset confirmation: closes it and keeps the beauty values.
 */
class CancelListener implements ItemSelectListener {
    final FaceEffectDialog owner;

    CancelListener(FaceEffectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
