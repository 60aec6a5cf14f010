/*
 * Cancels the dialog on any selection, whatever the position, then hands a ClearAndRefreshTask
 * built from this callback to ThreadManager's short-task executor.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

 class KRoomListDialogCallback implements ItemSelectListener {
    final KRoomListFragment fragment;

    KRoomListDialogCallback(KRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog  dialog, int position) {
        dialog.cancel();
        ThreadManager.getInstance().executeShort(new ClearAndRefreshTask(this));
    }

}
