/*
 * Chooses which of three layouts the cherish dialog shows, based on each CherishFansInfo pushed to
 * it. A uid of 0 shows the error view, which refreshes the fans info when clicked. Otherwise the
 * error view is hidden, and in_group picks the settled or the not-settled layout. The info is
 * always stored on the dialog first, so the helper methods called afterwards read the same value.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import kotlin.jvm.internal.Intrinsics;

// Binds the cherish fans info and switches between the error, not-settled and settled layouts.
final class CherishFansObserver implements androidx.lifecycle.Observer<CherishFansInfo> {
   final /* synthetic */ LiveCherishDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(CherishFansInfo cherishFansInfo) {
      // Stored even when null, so later dialog calls never see stale info.
      LiveCherishDialog.setFansInfo(this.dialog, cherishFansInfo);
      // The error case needs a non-null info with uid exactly 0; a null info never reaches here.
      // Example: uid 0 shows the error view, and uid 12 goes on to the in_group check.
      if (cherishFansInfo != null && cherishFansInfo.getUid() == 0) {
         ViewGroup viewGroup = this.dialog.binding.includeCherishHasSettled.clFansOperation;
         Intrinsics.checkNotNullExpressionValue(viewGroup, "mBinding.includeCherishHasSettled.clFansOperation");
         viewGroup.setVisibility(View.VISIBLE);
         ViewGroup viewGroup2 = this.dialog.binding.includeCherishHasSettled.clHostOperation;
         Intrinsics.checkNotNullExpressionValue(viewGroup2, "mBinding.includeCherishHasSettled.clHostOperation");
         viewGroup2.setVisibility(View.GONE);
         // The error view is shown over the settled include, whose fans panel was just made
         // visible and host panel hidden.
         android.view.View relativeLayout = this.dialog.binding.noDataCherishError;
         Intrinsics.checkNotNullExpressionValue(relativeLayout, "mBinding.noDataCherishError");
         relativeLayout.setVisibility(View.VISIBLE);
         // The view is refreshed before the listener is attached; each click builds no new state
         // and only asks for the fans info again.
         this.dialog.binding.noDataCherishError.refresh();
         this.dialog.binding.noDataCherishError.setOnClickListener(new CherishSettleClickListener(this));
         return;
      }
      // Every non-error case hides the error view first, so it cannot linger after a successful
      // retry.
      android.view.View relativeLayout2 = this.dialog.binding.noDataCherishError;
      Intrinsics.checkNotNullExpressionValue(relativeLayout2, "mBinding.noDataCherishError");
      relativeLayout2.setVisibility(View.GONE);
      // Examples: in_group 1 gives the settled layout, in_group 0 gives the not-settled layout,
      // and a null info also gives the settled layout, with bindFansInfo(null).
      if (cherishFansInfo == null || cherishFansInfo.getIn_group() != 0) {
         ViewGroup viewGroup3 = this.dialog.binding.includeCherishHasSettled.clFansOperation;
         Intrinsics.checkNotNullExpressionValue(viewGroup3, "mBinding.includeCherishHasSettled.clFansOperation");
         viewGroup3.setVisibility(View.VISIBLE);
         ViewGroup viewGroup4 = this.dialog.binding.includeCherishHasSettled.clHostOperation;
         Intrinsics.checkNotNullExpressionValue(viewGroup4, "mBinding.includeCherishHasSettled.clHostOperation");
         viewGroup4.setVisibility(View.GONE);
         android.view.View relativeLayout3 = this.dialog.binding.noDataCherishError;
         Intrinsics.checkNotNullExpressionValue(relativeLayout3, "mBinding.noDataCherishError");
         relativeLayout3.setVisibility(View.GONE);
         // The listener is set before showSettledLayout; bindFansInfo runs last and binds the fan's
         // profile (fans_detail) to the head portrait and nick.
         this.dialog.binding.includeCherishHasSettled.operationButton.setOnClickListener(this.dialog);
         LiveCherishDialog.showSettledLayout(this.dialog);
         this.dialog.bindFansInfo(cherishFansInfo);
      } else {
         // The not-settled branch sets no listener on the operation button and does not touch the
         // fans or host panels.
         LiveCherishDialog.showNotSettledLayout(this.dialog);
      }
   }

   CherishFansObserver(LiveCherishDialog liveCherishDialog) {
      this.dialog = liveCherishDialog;
   }
}
