/*
 * Dialog item handler that cancels the tapped dialog and then reports a positive choice by
 * invoking the stored callback with true.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class ConfirmDialogListener implements ItemSelectListener {
    final kotlin.jvm.functions.Function1 callback;

    ConfirmDialogListener(kotlin.jvm.functions.Function1 block) {
        callback = block;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        dialog.cancel();
        kotlin.jvm.functions.Function1 result = callback;
        // A null callback is skipped, and the dialog still closes.
        if (result != null) {
            result.invoke(true);
        }
    }
}
