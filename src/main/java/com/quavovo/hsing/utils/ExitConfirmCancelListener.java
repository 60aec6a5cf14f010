package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "Think again" on the leave-the-room confirmation: closes it and the user stays.
 */
class ExitConfirmCancelListener implements ItemSelectListener {
    final ExitRoomConfirmer outer;

    ExitConfirmCancelListener(ExitRoomConfirmer outer) {
        this.outer = outer;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        outer.cancelExit();
    }
}
