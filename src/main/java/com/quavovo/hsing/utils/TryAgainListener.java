package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "Try again" on the failed-update dialog: the download starts over with its progress shown.
 */
class TryAgainListener implements ItemSelectListener {
    final UpdateUtil owner;

    TryAgainListener(UpdateUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        owner.showProgress();
        owner.loadInBackground();
    }
}
