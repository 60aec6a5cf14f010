/*
 * Dialog choice handler for the message list fragment. Choosing any item only cancels the dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MsgListDialogCancelListener implements ItemSelectListener {

    final MsgListFragment msgListFragment;

    MsgListDialogCancelListener(MsgListFragment msgListFragment) {
        this.msgListFragment = msgListFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
