/*
 * Closes the dialog on any item selection and then reports confirmation by invoking the optional
 * callback with true; the selected index is ignored and the callback's return value is discarded.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ConfirmDialogListener implements ItemSelectListener {
    final Function1 callback;

    ConfirmDialogListener(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public final void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
        Function1 function1 = this.callback;
        if (function1 != null) {
            Unit unit = (Unit) function1.invoke(Boolean.valueOf(true));
        }
    }
}
