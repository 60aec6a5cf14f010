package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.CustomDialog;

/**
 * The confirm button of "cancel focus" on a new fan: the dialog closes and the user is unfollowed
 * (answered by event 3303, on which the list refreshes).
 */
class FansBlockListener implements ItemSelectListener {
    final SessionFansActivity activity;
    final MessageItem item;

    FansBlockListener(SessionFansActivity activity, MessageItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        UserRelationManager.getInstance().unfocusAsync(item.mUid, 3303);
    }
}
