/*
 * Turns each buy result from LiveCherishBuyDialog into one visible outcome. A null result or a
 * false data flag gives a retry toast. A non-empty error message gives either an alert or a toast
 * with that message. True data gives a success alert and closes the dialog. Only the error_10022
 * alert has a confirm callback (CherishBuyBalanceCallback), which reaches back to the dialog
 * through this observer.
 */
package com.quavovo.hsing.room.live.dialog;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;

// Observes the buy result and shows a success alert, an insufficient-balance alert or a toast.
final class CherishBuyObserver implements androidx.lifecycle.Observer<com.quavovo.hsing.common.data.Resource<Boolean>> {
   final /* synthetic */ LiveCherishBuyDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(com.quavovo.hsing.common.data.Resource<Boolean> resource) {
      if (resource == null) {
         AppToast.showText(this.dialog.getContext(), HSingApplication.getResString(R.string.buy_in_failure_retry));
         return;
      }
      CharSequence charSequence = resource.error.message;
      // The error is checked before data, so a result with both a message and data true still
      // takes the error path; a null or empty message falls through to data.
      if (!(charSequence == null || charSequence.length() == 0)) {
         // Only code 40100 gets the go_to_pay alert; any other code toasts the server message as
         // it is.
         if (resource.error.code == 40100) {
            LiveCherishBuyDialog.getEventViewModel(this.dialog).showAlert(LiveDialogHelper.DialogConstants.getTopActivity(), StringResolver.getInstance().getString(R.string.error_10022), StringResolver.getInstance().getString(R.string.go_to_pay), true, null, new CherishBuyBalanceCallback(this));
            return;
         } else {
            AppToast.showText(this.dialog.getContext(), resource.error.message);
            return;
         }
      }
      // Data is unboxed here, so it must be non-null once the message is empty.
      if (resource.data.booleanValue()) {
         // The alert gets the top activity rather than this dialog, and it passes no confirm
         // callback.
         LiveCherishBuyDialog.getEventViewModel(this.dialog).showAlert(LiveDialogHelper.DialogConstants.getTopActivity(), StringResolver.getInstance().getString(R.string.cherish_buy_gift_success), StringResolver.getInstance().getString(R.string.confirm), false, null, null);
         // The dialog closes only on success, so after an error it stays open for another try.
         this.dialog.dismiss();
         return;
      }
      AppToast.showText(this.dialog.getContext(), HSingApplication.getResString(R.string.buy_in_failure_retry));
   }

   CherishBuyObserver(LiveCherishBuyDialog liveCherishBuyDialog) {
      this.dialog = liveCherishBuyDialog;
   }
}
