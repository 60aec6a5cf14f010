/*
 * Dialog item handler that closes the dialog and then calls UserRelationManager.focusAsync for the
 * uid of the message it was built with, passing a fixed second argument. The stored activity and
 * the chosen index are not used.
 */
package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.CustomDialog;

class FansFollowListener
    implements ItemSelectListener
{

    final SessionFansActivity activity;
    final MessageItem item;

    FansFollowListener(SessionFansActivity sessionfansactivity, MessageItem messageitem)
    {
        activity = sessionfansactivity;
        item = messageitem;
    }

    @Override
    public void onSelect(CustomDialog customdialog, int i)
    {
        customdialog.cancel();
        UserRelationManager.getInstance().focusAsync(item.mUid, 3304);
    }
}
