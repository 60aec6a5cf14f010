/*
 * Dismisses the supplied dialog for any option. The presenter and index are held or passed but
 * unused here.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class NobleTipDismissListener implements ItemSelectListener {
    final KRoomPresenter owner;

    NobleTipDismissListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
