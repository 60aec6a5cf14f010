/*
 * Dialog selection handler that closes the dialog for any option index and does nothing else.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DialogButtonListener implements ItemSelectListener {
  final KRoomOrderSongAdapter owner;

  DialogButtonListener(KRoomOrderSongAdapter owner) {
    this.owner = owner;
  }

  @Override public void onSelect(CustomDialog dialog, int which) {
    dialog.dismiss();
  }
}
