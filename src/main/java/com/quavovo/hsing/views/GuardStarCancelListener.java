package com.quavovo.hsing.views;

import android.view.View;

/**
 * Cancel button of the guard-months dialog: closes it without a result.
 */
final class GuardStarCancelListener implements View.OnClickListener {
    final GuardStarEditDialog dialog;

    GuardStarCancelListener(GuardStarEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
