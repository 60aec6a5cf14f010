/*
 * Reacts to the mic-enabled flag for the link-apply dialog: true reloads the call list, and false
 * stops the refresh indicator and shows the empty view.
 */
package com.quavovo.hsing.room.live.views;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.ui.util.CommonExtKt;

final class LinkModeObserver implements Observer<Boolean> {
    final LiveLinkApplyListDialog dialog;

    @Override
    public final void onChanged(Boolean it) {
        // Unboxing a null emission here throws NullPointerException.
        if (it) {
            LiveLinkApplyListDialog.access$reloadCallList(this.dialog);
        } else {
            this.dialog.binding.refreshLayout.setRefreshing(false);
            LinearLayout emptyView = this.dialog.binding.emptyView;
            CommonExtKt.setVisible(emptyView);
        }

    }

    LinkModeObserver(LiveLinkApplyListDialog dialog) {
        this.dialog = dialog;
    }
}
