/*
 * Shared stateless handler whose only action is to cancel the dialog it receives, so a single
 * instance can serve every dialog.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class SingletonCancelDialogListener implements ItemSelectListener {
    public static final SingletonCancelDialogListener INSTANCE = new SingletonCancelDialogListener();

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
