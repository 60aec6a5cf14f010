/*
 * Dialog item listener that cancels the dialog, whatever item position was picked.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class DialogCancelCallback implements ItemSelectListener {
    /**
     * Shared stateless instance, so callers need no new object per dialog.
     */
    public static final DialogCancelCallback INSTANCE = new DialogCancelCallback();

    @Override
    public final void onSelect(CustomDialog dialog, int pos) {
        dialog.cancel();
    }
}
