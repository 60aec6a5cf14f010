/*
 * Dialog item handler that only closes the dialog; the chosen index and the stored activity are
 * not used.
 */
package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SessionFansDismissListener
    implements ItemSelectListener
{

    final SessionFansActivity activity;

    SessionFansDismissListener(SessionFansActivity sessionfansactivity)
    {
        activity = sessionfansactivity;
    }

    @Override
    public void onSelect(CustomDialog customdialog, int i)
    {
        customdialog.cancel();
    }
}
