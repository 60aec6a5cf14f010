/*
 * Dialog item handler that removes the notice message at the position captured when it was built,
 * through the activity's messageManager, then closes the dialog. The position indexes
 * activity.messageList, so it must still match that list when the item is chosen.
 */
package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class NoticeActionListener
    implements ItemSelectListener
{

    final SessionNoticeActivity activity;
    final int position;

    NoticeActionListener(SessionNoticeActivity sessionnoticeactivity, int i)
    {
        activity = sessionnoticeactivity;
        position = i;
    }

    @Override
    public void onSelect(CustomDialog customdialog, int i)
    {
        activity.messageManager.removeNoticeMessage(activity.messageList.get(position));
        customdialog.cancel();
    }
}
