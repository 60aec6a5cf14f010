/*
 * Dismisses the dialog it receives on any option. It reads neither the presenter reference nor the
 * index.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class FamilyPkDismissListener implements ItemSelectListener {
    final KRoomPresenter owner;

    FamilyPkDismissListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
