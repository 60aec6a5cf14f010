/*
 * A one-argument Kotlin callback that, on true, opens a dialog through ActivityLauncher.showDialog
 * with a fixed escaped string and the context of the dialog held by the outer CherishJoinCallback;
 * on false it does nothing.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.utils.ActivityLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Called when the insufficient-balance alert is confirmed.
final class CherishBalanceCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
   final /* synthetic */ CherishJoinCallback outer;

   public final void showBalanceToast(boolean z) {
      if (z) {
         ActivityLauncher.showDialog(this.outer.dialog.getContext(), "\u4f59\u989d\u4e0d\u8db3\u5f39\u7a97");
      }
   }

   @Override
   public Unit invoke(Boolean bool) {
      // The Boolean is unboxed, so a null argument throws NullPointerException; Unit is returned
      // only to satisfy Function1.
      showBalanceToast(bool.booleanValue());
      return Unit.INSTANCE;
   }

   CherishBalanceCallback(CherishJoinCallback cherishJoinCallback) {
      // Arity 1 tells Kotlin's Lambda base that this function takes one parameter.
      super(1);
      this.outer = cherishJoinCallback;
   }
}
