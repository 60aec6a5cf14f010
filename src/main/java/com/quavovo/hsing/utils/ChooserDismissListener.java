package com.quavovo.hsing.utils;

import android.content.DialogInterface;

/**
 * Forgets the chooser once it is gone, so the next pick builds one on the current screen.
 */
class ChooserDismissListener implements DialogInterface.OnDismissListener {

    ChooserDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PhotoPickerHelper.chooserDialog = null;
    }
}
