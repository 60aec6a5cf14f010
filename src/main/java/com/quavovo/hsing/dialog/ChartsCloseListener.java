/*
 * Closes the charts dialog it was built with whenever its view is clicked, and holds no other
 * state.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

/**
 * Close button of the charts popup.
 */
class ChartsCloseListener implements View.OnClickListener {
    final ChartsDialog owner;

    ChartsCloseListener(ChartsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
