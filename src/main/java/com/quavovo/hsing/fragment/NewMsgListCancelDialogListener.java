/*
 * Dialog choice handler for the new message list fragment. Whatever item is chosen, it only
 * cancels the dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class NewMsgListCancelDialogListener implements ItemSelectListener {

    final NewMsgListFragment newMsgListFragment;

    NewMsgListCancelDialogListener(NewMsgListFragment newMsgListFragment) {
        this.newMsgListFragment = newMsgListFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
