/*
 * Dialog item listener for the K-room list page that closes the dialog for any selected index;
 * onSelect never reads the stored fragment.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class KRoomCancelListener implements ItemSelectListener {
    final KRoomListFragment fragment;

    KRoomCancelListener(KRoomListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int index) {
        customDialog.cancel();
    }
}
