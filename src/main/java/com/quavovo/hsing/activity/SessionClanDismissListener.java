/*
 * Cancels the dialog the choice came from and does nothing else to SessionClanActivity.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SessionClanDismissListener implements ItemSelectListener {
    final SessionClanActivity activity;

    SessionClanDismissListener(SessionClanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
