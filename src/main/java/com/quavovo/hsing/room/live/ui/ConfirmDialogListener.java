/*
 * Dialog item listener for the confirming choice. It cancels the dialog and then passes true to
 * the optional callback, ignoring the selected id. DeclineDialogListener answers the same kind of
 * callback with false.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ConfirmDialogListener implements ItemSelectListener {
    final Function1<? super Boolean, Unit> callback;

    @Override
    public final void onSelect(CustomDialog dialog, int id) {
        dialog.cancel();
        Function1<? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(true);
        }
    }

    ConfirmDialogListener(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }
}
