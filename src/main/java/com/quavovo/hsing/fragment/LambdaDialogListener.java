/*
 * Dialog item handler that cancels the dialog and then, if an action was given, invokes it with
 * false. The chosen item position is ignored.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

import kotlin.jvm.functions.Function1;

final class LambdaDialogListener implements ItemSelectListener {
    final Function1 action;

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        Function1 action = this.action;
        if (action != null) {
            action.invoke(false);
        }

    }

    LambdaDialogListener(Function1 action) {
        this.action = action;
    }
}
