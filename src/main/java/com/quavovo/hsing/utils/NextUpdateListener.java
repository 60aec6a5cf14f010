package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "Next time" on the failed-update dialog: a forced update cannot be put off, so the app quits;
 * otherwise the dialog just closes.
 */
class NextUpdateListener implements ItemSelectListener {
    final UpdateUtil owner;

    NextUpdateListener(UpdateUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        owner.state = -1;
        if (owner.forcible) {
            SessionUtils.quitApp();
        }
    }
}
