/*
 * When any dialog option is picked, whatever its position, applies the layout's effectIndex
 * through the KRoomPresenter singleton and then dismisses the layout's vipDialog.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.kroom.KRoomPresenter;

class KRoomTopCloseDialogListener implements ItemSelectListener {
    final KRoomTopLayout layout;

    KRoomTopCloseDialogListener(KRoomTopLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        KRoomPresenter.getInstance().applyEffect(this.layout.effectIndex);
        this.layout.vipDialog.dismiss();
    }
}
