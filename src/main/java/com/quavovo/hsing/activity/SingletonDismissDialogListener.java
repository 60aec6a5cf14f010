/*
 * Stateless shared instance whose item choice calls cancel on the given dialog, the same action
 * SingletonCancelDialogListener takes.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class SingletonDismissDialogListener implements ItemSelectListener {
    public static final SingletonDismissDialogListener INSTANCE = new SingletonDismissDialogListener();

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
