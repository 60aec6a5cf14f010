/*
 * Item-select handler that cancels the dialog, whatever position was picked.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;

final class DialogCancelListener implements ItemSelectListener {

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
