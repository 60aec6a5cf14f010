/*
 * Dialog item handler that closes the dialog by cancelling it, whichever item index was chosen,
 * and takes no other action.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DismissListenerF implements ItemSelectListener {
    final KRoomPresenter owner;
    DismissListenerF(KRoomPresenter owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
