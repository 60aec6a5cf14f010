/*
 * Dialog item listener for the declining choice. It cancels the dialog and then passes false to
 * the optional callback, ignoring the selected id. With a null callback it only cancels.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class DeclineDialogListener implements ItemSelectListener {
    final Function1<? super Boolean, Unit> callback;

    @Override
    public final void onSelect(CustomDialog dialog, int id) {
        dialog.cancel();
        Function1<? super Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(false);
        }
    }

    DeclineDialogListener(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }
}
