package com.quavovo.hsing.utils;

import android.content.DialogInterface;

/**
 * Forgets the picker dialog once it is gone, so the next pick builds one on the current screen.
 */
class ResetOnDismissListener implements DialogInterface.OnDismissListener {

    ResetOnDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ImagePicker.forgetDialog();
    }
}
