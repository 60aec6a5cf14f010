/*
 * Refreshes the dialog from its current link state on each emitted flag and dismisses the dialog
 * when the flag is false.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class LinkStateBooleanObserver implements Observer<Boolean> {
    final LiveLinkStateDialog dialog;

    LinkStateBooleanObserver(LiveLinkStateDialog liveLinkStateDialog) {
        this.dialog = liveLinkStateDialog;
    }

    @Override
    public final void onChanged(Boolean bool) {
        LiveLinkStateDialog liveLinkStateDialog = this.dialog;
        // Runs before the dismissal check, so the state is refreshed even when the dialog then
        // closes.
        LiveLinkStateDialog.applyLinkState(liveLinkStateDialog, LiveLinkStateDialog.getCurrentLinkState(liveLinkStateDialog));
        if (!bool.booleanValue()) {
            this.dialog.dismiss();
        }
    }
}
