/*
 * Debounced click handler for a KRoomRadioUserInfoDialog view. DebouncingOnClickListener drops
 * rapid repeats, and doClick sends the clicked view to the dialog's onViewClicked.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RadioUserInfoCancelClickListener extends DebouncingOnClickListener {
    final KRoomRadioUserInfoDialog_ViewBinding binding;
    final KRoomRadioUserInfoDialog dialog;

    RadioUserInfoCancelClickListener(KRoomRadioUserInfoDialog_ViewBinding binding, KRoomRadioUserInfoDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onViewClicked(view);
    }
}
