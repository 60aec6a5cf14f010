/*
 * Item-select callback that ignores which item was picked and cancels the dialog that reported the
 * selection.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;

final class CancelDialogCallback implements ItemSelectListener {
    CancelDialogCallback() {
    }

    @Override
    public void onSelect(CustomDialog dialog, int selected) {
        dialog.cancel();
    }
}
