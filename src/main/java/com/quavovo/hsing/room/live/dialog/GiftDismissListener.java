/*
 * When the gift popup window is dismissed, sets the bottom binding's panelShown flag to false so
 * the binding's state matches the closed popup.
 */
package com.quavovo.hsing.room.live.dialog;

import android.widget.PopupWindow;

final class GiftDismissListener implements PopupWindow.OnDismissListener {
   final /* synthetic */ LiveSendGiftDialog dialog;

   @Override // android.widget.PopupWindow.OnDismissListener
   public final void onDismiss() {
      this.dialog.bottomBinding.setPanelShown(false);
   }

   GiftDismissListener(LiveSendGiftDialog liveSendGiftDialog) {
      this.dialog = liveSendGiftDialog;
   }
}
