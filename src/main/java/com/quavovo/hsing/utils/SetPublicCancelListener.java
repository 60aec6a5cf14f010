package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Cancel on "make this work public": only closes the dialog.
 */
class SetPublicCancelListener implements ItemSelectListener {
    final SongCircleItemClickListener owner;

    SetPublicCancelListener(SongCircleItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
