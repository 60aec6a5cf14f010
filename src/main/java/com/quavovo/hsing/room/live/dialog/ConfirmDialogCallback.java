/*
 * Item listener that cancels the dialog on selection and then, if a callback was supplied, invokes
 * it with true.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

import kotlin.jvm.functions.Function1;

final class ConfirmDialogCallback implements ItemSelectListener {
    final Function1 callback;

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        // The dialog is cancelled before the callback runs, and a null callback only closes it.
        dialog.cancel();
        Function1 callback = this.callback;
        if (callback != null) {
            callback.invoke(true);
        }

    }

    ConfirmDialogCallback(Function1 callback) {
        this.callback = callback;
    }
}
