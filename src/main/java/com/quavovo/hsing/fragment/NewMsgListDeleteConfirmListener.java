/*
 * Confirm handler for deleting a session in the new message list. It closes the dialog, then has
 * the fragment's session manager delete the captured item.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.views.CustomDialog;

class NewMsgListDeleteConfirmListener implements ItemSelectListener {

    final NewMsgListFragment newMsgListFragment;
    final SessionItem sessionItem;

    NewMsgListDeleteConfirmListener(NewMsgListFragment newMsgListFragment, SessionItem sessionItem) {
        this.newMsgListFragment = newMsgListFragment;
        this.sessionItem = sessionItem;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        // The session type comes from the fragment at click time, not from when the listener was
        // built.
        newMsgListFragment.sessionManager.deleteSession(newMsgListFragment.sessionType,
                sessionItem);
    }
}
