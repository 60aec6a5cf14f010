/*
 * Item-select callback that dismisses the dialog whatever position was chosen.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

final class DismissDialogAction implements ItemSelectListener {
    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.dismiss();
    }
}
