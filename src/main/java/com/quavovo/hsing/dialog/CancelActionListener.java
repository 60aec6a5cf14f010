/*
 * Item-select callback that cancels the CustomDialog it is handed, holding a reference to the
 * PkResultDialog that built it.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

class CancelActionListener implements ItemSelectListener {
    final PkResultDialog owner;

    CancelActionListener(PkResultDialog pkResultDialog) {
        super();

        owner = pkResultDialog;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
    }
}
