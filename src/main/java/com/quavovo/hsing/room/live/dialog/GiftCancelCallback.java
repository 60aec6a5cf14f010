/*
 * A cancel callback for the send-gift dialog that shows its bottom send container again when an
 * action is cancelled.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.callback.CancelListener;
import kotlin.jvm.internal.Intrinsics;

final class GiftCancelCallback implements CancelListener {
   final /* synthetic */ LiveSendGiftDialog dialog;

   /**
    * Cancelling makes the send container visible again.
    */
   @Override // com.quavovo.hsing.callback.CancelListener
   public final void cancel() {
      // The container belongs to the bottom binding, not the main binding.
      ViewGroup viewGroup = this.dialog.bottomBinding.sendContainer;
      // This throws if the binding field is null instead of failing later.
      Intrinsics.checkNotNullExpressionValue(viewGroup, "bottomBinding.sendContainer");
      viewGroup.setVisibility(View.VISIBLE);
   }

   GiftCancelCallback(LiveSendGiftDialog liveSendGiftDialog) {
      this.dialog = liveSendGiftDialog;
   }
}
