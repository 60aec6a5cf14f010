/*
 * Shared stateless ItemSelectListener whose selection handler cancels the item dialog, whatever
 * index was chosen.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

final class CancelCallback implements ItemSelectListener {
    final public static CancelCallback instance;

    static {
        instance = new CancelCallback();
    }

    @Override
    public final void onSelect(CustomDialog itemDialog, int index) {
        itemDialog.cancel();
    }
}
