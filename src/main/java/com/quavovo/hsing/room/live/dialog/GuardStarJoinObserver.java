/*
 * Handles each guard-star join result from GuardStarDialog's view model. A null result or false
 * data gives a failure toast. An error message gives either the error_10022 alert or a toast with
 * that message. On success the code follows the current room if it is not already followed,
 * switches to the settled view with the continue panel showing, reloads the auth list, sends
 * setGuardOpen and plays the success SVGA.
 */
package com.quavovo.hsing.room.live.dialog;

import JNI.pack.LiveRoomJNI;

import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.AppToast;
import kotlin.jvm.internal.Intrinsics;

// Handles the join result: alert on insufficient balance, toast on other errors, settled view on success.
final class GuardStarJoinObserver implements androidx.lifecycle.Observer<com.quavovo.hsing.common.data.Resource<Boolean>> {
   final /* synthetic */ GuardStarDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(com.quavovo.hsing.common.data.Resource<Boolean> resource) {
      // A null result gets the same cherish_join_fail toast as false data.
      if (resource == null) {
         AppToast.showText(this.dialog.getContext(), HSingApplication.getResString(R.string.cherish_join_fail));
         return;
      }
      // Any non-empty message takes the error path even if data is set.
      CharSequence charSequence = resource.error.message;
      if (!(charSequence == null || charSequence.length() == 0)) {
         // Code 40100 gets the go_to_pay alert, whose confirm is handled by
         // GuardBalanceShortageCallback with this observer as its outer; other codes toast the
         // message.
         if (resource.error.code == 40100) {
            this.dialog.getGuardViewModel().showAlert(LiveDialogHelper.DialogConstants.getTopActivity(), StringResolver.getInstance().getString(R.string.error_10022), StringResolver.getInstance().getString(R.string.go_to_pay), true, null, new GuardBalanceShortageCallback(this));
            return;
         } else {
            AppToast.showText(this.dialog.getContext(), resource.error.message);
            return;
         }
      }
      Boolean bool = resource.data;
      // Data must be non-null once the message is empty; checkNotNull throws otherwise.
      Intrinsics.checkNotNull(bool);
      if (bool.booleanValue()) {
         // Follow state is looked up by the current room id from LiveRoomJNI. focusAsync runs
         // only when isFocused returns false.
         if (!UserRelationManager.getInstance().isFocused(LiveRoomJNI.getLRoomInfo().getRoomId())) {
            UserRelationManager instance = UserRelationManager.getInstance();
            LRoomInfo lRoomInfo = LiveRoomJNI.getLRoomInfo();
            Intrinsics.checkNotNullExpressionValue(lRoomInfo, "LiveRoomJNI.getLRoomInfo()");
            // The room id is looked up again from LiveRoomJNI and passed with the fixed value
            // 3111.
            instance.focusAsync(lRoomInfo.getRoomId(), 3111);
         }
         this.dialog.showSettledView();
         // These are set after showSettledView, so they are what stays: pay section gone,
         // continue view visible.
         ViewGroup viewGroup = this.dialog.binding.guardStarSettlingAndSettled.clGuardStarSettlingPay;
         Intrinsics.checkNotNullExpressionValue(viewGroup, "binding.guardStarSettlin\u2026ed.clGuardStarSettlingPay");
         viewGroup.setVisibility(View.GONE);
         ViewGroup viewGroup2 = this.dialog.binding.guardStarSettlingAndSettled.viewGuardContinue;
         Intrinsics.checkNotNullExpressionValue(viewGroup2, "binding.guardStarSettlin\u2026Settled.viewGuardContinue");
         viewGroup2.setVisibility(View.VISIBLE);
         GuardStarDialog guardStarDialog = this.dialog;
         // The auth list is rebuilt for the currently selected guard type, with false as its
         // second argument.
         guardStarDialog.setupAuthList(guardStarDialog.getSelectedGuardType(), false);
         // The room id comes from LiveRoomJNI, not from the dialog; false is sent as the open
         // flag.
         this.dialog.getSettingViewModel().setGuardOpen(LiveRoomJNI.getLRoomInfo().getRoomId(), false);
         // The success animation comes last, after the settled layout is in place.
         this.dialog.showSvgaSuccess(false);
         return;
      }
      AppToast.showText(this.dialog.getContext(), HSingApplication.getResString(R.string.cherish_join_fail));
   }

   GuardStarJoinObserver(GuardStarDialog guardStarDialog) {
      this.dialog = guardStarDialog;
   }
}
