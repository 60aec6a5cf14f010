/*
 * Stateless dialog choice handler that only cancels the dialog, so the one shared INSTANCE serves
 * every dialog that uses it.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CancelVipStickListener implements ItemSelectListener {
    public static final CancelVipStickListener INSTANCE = new CancelVipStickListener();

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
