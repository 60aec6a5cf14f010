package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class LyricMarkDismissListener implements ItemSelectListener {
    final LyricMarkActivity activity;

    LyricMarkDismissListener(LyricMarkActivity activity) {
        this.activity = activity;
    }

    /**
     * Closing the dialog is the whole action; the activity is left as it is.
     */
    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
