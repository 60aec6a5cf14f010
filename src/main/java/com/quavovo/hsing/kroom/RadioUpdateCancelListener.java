/*
 * Cancels the passed dialog on any option. It reads neither the presenter nor the index.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class RadioUpdateCancelListener implements ItemSelectListener {
    final KRoomPresenter owner;

    RadioUpdateCancelListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
