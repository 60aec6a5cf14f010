/*
 * Dialog item listener that, whatever item is chosen, cancels the dialog and then calls skipExit
 * on the ExitRoomConfirmer with the type, flag and value fixed at construction.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ActionDialogListener implements ItemSelectListener {

    final int type;
    final boolean flag;
    final int value;
    final ExitRoomConfirmer outer;

    ActionDialogListener(ExitRoomConfirmer confirmer, int type, boolean flag, int value) {
        this.outer = confirmer;
        this.type = type;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public void onSelect(CustomDialog dd, int which) {
        dd.cancel();
        outer.skipExit(type, flag, value);
    }
}
