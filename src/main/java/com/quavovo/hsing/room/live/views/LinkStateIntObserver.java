/*
 * Refreshes the dialog from its current link state on each emitted value, then decides by role
 * whether to dismiss it.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class LinkStateIntObserver implements Observer<Integer> {
    final LiveLinkStateDialog dialog;

    LinkStateIntObserver(LiveLinkStateDialog liveLinkStateDialog) {
        this.dialog = liveLinkStateDialog;
    }

    @Override
    public final void onChanged(Integer num) {
        LiveLinkStateDialog liveLinkStateDialog = this.dialog;
        LiveLinkStateDialog.applyLinkState(liveLinkStateDialog, LiveLinkStateDialog.getCurrentLinkState(liveLinkStateDialog));
        // For the host the dialog closes on 0, for anyone else on 1; null and every other value
        // keep it open.
        if (LiveLinkStateDialog.getUserViewModel(this.dialog).isHost()) {
            if (num != null && num.intValue() == 0) {
                this.dialog.dismiss();
            }
        } else if (num != null && num.intValue() == 1) {
            this.dialog.dismiss();
        }
    }
}
