/*
 * Dialog item callback that only dismisses the dialog, whatever tag is chosen, and holds the
 * layout passed in.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;

class LayoutDialogListener implements ItemSelectListener {

    final KRoomRadioLiveLayout layout;

    LayoutDialogListener(KRoomRadioLiveLayout kRoomRadioLiveLayout) {
        this.layout = kRoomRadioLiveLayout;
    }

    @Override
    public void onSelect(CustomDialog dialog, int tag) {
        dialog.dismiss();
    }

}
