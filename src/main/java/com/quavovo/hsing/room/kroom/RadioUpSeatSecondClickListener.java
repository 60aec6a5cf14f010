/*
 * Debounced click handler bound to a second KRoomRadioUpSeatDialog view. Clicks that pass the base
 * class filter reach doClick, which forwards the clicked view to onViewClicked.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RadioUpSeatSecondClickListener extends DebouncingOnClickListener {
    final KRoomRadioUpSeatDialog_ViewBinding binding;
    final KRoomRadioUpSeatDialog dialog;

    RadioUpSeatSecondClickListener(KRoomRadioUpSeatDialog_ViewBinding binding, KRoomRadioUpSeatDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onViewClicked(view);
    }
}
