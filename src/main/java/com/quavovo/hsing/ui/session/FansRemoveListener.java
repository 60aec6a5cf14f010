/*
 * Dialog item handler that removes the fans message at the position captured when it was built,
 * through the activity's messageManager, then closes the dialog. The position indexes
 * activity.messages, so it must still match that list when the item is chosen.
 */
package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class FansRemoveListener
    implements ItemSelectListener
{

    final SessionFansActivity activity;
    final int position;

    FansRemoveListener(SessionFansActivity sessionfansactivity, int i)
    {
        activity = sessionfansactivity;
        position = i;
    }

    @Override
    public void onSelect(CustomDialog customdialog, int i)
    {
        activity.messageManager.removeFansMessage(activity.messages.get(position));
        customdialog.cancel();
    }
}
