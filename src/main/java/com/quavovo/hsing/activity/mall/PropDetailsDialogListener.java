/*
 * Dismisses the CustomDialog on any selection without acting on the chosen index.
 */
package com.quavovo.hsing.activity.mall;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class PropDetailsDialogListener implements ItemSelectListener {

    final PropDetailsActivity activity;

    PropDetailsDialogListener(PropDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dlg, int index) {
        // Every index, whatever its value, leads only to dismissal.
        dlg.dismiss();
    }

}
