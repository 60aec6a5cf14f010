/*
 * Click handler for a KRoomRadioUpSeatDialog view. DebouncingOnClickListener filters rapid repeat
 * clicks, then doClick passes the clicked view to the dialog's onViewClicked.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RadioUpSeatFirstClickListener extends DebouncingOnClickListener {
    final KRoomRadioUpSeatDialog_ViewBinding binding;
    final KRoomRadioUpSeatDialog dialog;

    RadioUpSeatFirstClickListener(KRoomRadioUpSeatDialog_ViewBinding binding, KRoomRadioUpSeatDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onViewClicked(view);
    }
}
