/*
 * Confirm handler for deleting a message session. It closes the dialog, then has the fragment's
 * session manager delete the captured session item.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.dialog.ItemSelectListener;

class MsgListDeleteConfirmListener implements ItemSelectListener {

    final MsgListFragment msgListFragment;
    final SessionItem sessionItem;

    MsgListDeleteConfirmListener(MsgListFragment msgListFragment, SessionItem sessionItem) {
        this.msgListFragment = msgListFragment;
        this.sessionItem = sessionItem;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        // The session type is read from the fragment at click time, not when the listener was
        // created.
        msgListFragment.sessionManager.deleteSession(msgListFragment.sessionType,
                sessionItem);
    }
}
