/*
 * Dialog button handler for FindPasswordActivity that cancels the dialog it was called from,
 * whatever the button index.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class FindPasswordCancelListener implements ItemSelectListener {
    final FindPasswordActivity activity;

    FindPasswordCancelListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
