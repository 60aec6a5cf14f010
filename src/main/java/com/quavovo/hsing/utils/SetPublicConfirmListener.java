package com.quavovo.hsing.utils;

import com.quavovo.hsing.background.ModifySongRequest;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm on "make this work public": closes the dialog and asks the server to clear the
 * work's privacy (ModifySongRequest type 2; the result comes as event 222).
 */
class SetPublicConfirmListener implements ItemSelectListener {
    final SongCircleItemClickListener owner;

    SetPublicConfirmListener(SongCircleItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        new ModifySongRequest(2, 0, owner.item).modifySong();
    }
}
