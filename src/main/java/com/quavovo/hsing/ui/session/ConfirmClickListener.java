package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "Yes" of the delete-comment dialog: the comment at the position the dialog was opened for is
 * deleted (onCommentRemoved then drops it from the list).
 */
final class ConfirmClickListener implements ItemSelectListener {
    final SessionCommentActivity activity;
    final int position;

    ConfirmClickListener(SessionCommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        if (activity.messageManager != null && activity.messages != null
                && position >= 0 && position < activity.messages.size()) {
            activity.messageManager.deleteMessage(activity.messages.get(position));
        }
    }
}
