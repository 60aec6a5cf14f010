/*
 * Another debounced KRoomRadioUpSeatDialog click handler. Accepted clicks go to the dialog's
 * onViewClicked, which receives the clicked view to decide the action.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RadioUpSeatThirdClickListener extends DebouncingOnClickListener {
  final KRoomRadioUpSeatDialog_ViewBinding binding;
  final KRoomRadioUpSeatDialog dialog;

  RadioUpSeatThirdClickListener(KRoomRadioUpSeatDialog_ViewBinding binding, KRoomRadioUpSeatDialog dialog) {
    this.binding = binding;
    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    dialog.onViewClicked(view);
  }
}
