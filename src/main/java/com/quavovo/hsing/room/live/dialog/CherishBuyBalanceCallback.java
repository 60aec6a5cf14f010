/*
 * A one-argument Kotlin callback used by CherishBuyObserver's error_10022 alert: on true it opens
 * a dialog through ActivityLauncher.showDialog with a fixed escaped string, in the buy dialog's
 * context; false is ignored.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.utils.ActivityLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Called when the insufficient-balance alert is confirmed.
final class CherishBuyBalanceCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
   final /* synthetic */ CherishBuyObserver outer;

   public final void showCherishBalanceToast(boolean z) {
      if (z) {
         ActivityLauncher.showDialog(this.outer.dialog.getContext(), "\u4f59\u989d\u4e0d\u8db3\u5f39\u7a97");
      }
   }

   @Override
   public Unit invoke(Boolean bool) {
      // Unboxing means a null argument throws NullPointerException before anything is shown.
      showCherishBalanceToast(bool.booleanValue());
      return Unit.INSTANCE;
   }

   CherishBuyBalanceCallback(CherishBuyObserver cherishBuyObserver) {
      // Arity 1 matches the single Boolean parameter of Function1.
      super(1);
      this.outer = cherishBuyObserver;
   }
}
