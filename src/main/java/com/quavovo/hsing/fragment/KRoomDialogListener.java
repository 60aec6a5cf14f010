/*
 * Whatever item is picked, since the index is ignored, this cancels the dialog and queues a
 * KRoomRefreshTask through ThreadManager's executeShort.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class KRoomDialogListener implements ItemSelectListener {
    final KRoomListFragment fragment;

    KRoomDialogListener(KRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        ThreadManager.getInstance().executeShort(new KRoomRefreshTask(this));
    }
}
