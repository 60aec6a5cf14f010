/*
 * Dialog item handler that cancels the CustomDialog it was clicked in. Neither the item index nor
 * the held SessionCommentActivity is used.
 */
package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "No" of the delete-comment dialog: it just closes.
 */
final class CancelClickListener implements ItemSelectListener {
    final SessionCommentActivity activity;

    CancelClickListener(SessionCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
