package com.quavovo.hsing.room.live.dialog;

import android.view.ViewGroup;

import com.quavovo.hsing.callback.CancelListener;
import kotlin.jvm.internal.Intrinsics;

final class GiftCancelCallback implements CancelListener {
   final /* synthetic */ LiveSendGiftDialog dialog;

   /**
    * Cancelling makes the send container visible again (0 is View.VISIBLE).
    */
   @Override // com.quavovo.hsing.callback.CancelListener
   public final void cancel() {
      ViewGroup viewGroup = this.dialog.bottomBinding.sendContainer;
      Intrinsics.checkNotNullExpressionValue(viewGroup, "bottomBinding.sendContainer");
      viewGroup.setVisibility(0);
   }

   GiftCancelCallback(LiveSendGiftDialog liveSendGiftDialog) {
      this.dialog = liveSendGiftDialog;
   }
}
