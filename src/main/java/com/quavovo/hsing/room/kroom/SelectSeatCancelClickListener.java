/*
 * Debounced click handler for a KRoomSelectSeatDialog view. It calls the dialog's no-argument
 * onViewClicked, so the clicked view is not passed on.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SelectSeatCancelClickListener extends DebouncingOnClickListener {
  final KRoomSelectSeatDialog_ViewBinding binding;
  final KRoomSelectSeatDialog dialog;

  SelectSeatCancelClickListener(KRoomSelectSeatDialog_ViewBinding binding, KRoomSelectSeatDialog dialog) {
    this.binding = binding;
    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    dialog.onViewClicked();
  }
}
