package com.quavovo.hsing.room.live.dialog;

import JNI.pack.LiveRoomJNI;

import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.GuardStarEditDialog;
import kotlin.jvm.internal.Intrinsics;

// Applies the selected number of months, updates the month text and asks the price.
public final class GuardMonthSelectListener implements GuardStarEditDialog.ValueCallback2<Integer> {
   final /* synthetic */ GuardStarDialog dialog;

   GuardMonthSelectListener(GuardStarDialog guardStarDialog) {
      this.dialog = guardStarDialog;
   }

   /**
    * value must not be null, and selectedGuardType must already be set, or checkNotNull throws
    * before openGuard is called.
    */
   @Override
   public void onResult(Integer value) {
      GuardStarDialog guardStarDialog = this.dialog;
      Intrinsics.checkNotNull(value);
      // Stored first because the month text below reads the field back. For example, value 3
      // formats guard_star_pay_month with 3 and asks the price through openGuard(roomId, type, 3).
      guardStarDialog.setPayMonths(value.intValue());
      TextView textView = this.dialog.binding.guardStarSettlingAndSettled.tvGuardStarPayMonth;
      Intrinsics.checkNotNullExpressionValue(textView, "binding.guardStarSettlin\u2026ttled.tvGuardStarPayMonth");
      textView.setText(StringUtils.format2(HSingApplication.getResString(R.string.guard_star_pay_month), new Object[]{Integer.valueOf(this.dialog.getPayMonths())}));
      GuardViewModel guardViewModel = this.dialog.getSettingViewModel();
      LRoomInfo lRoomInfo = LiveRoomJNI.getLRoomInfo();
      Intrinsics.checkNotNullExpressionValue(lRoomInfo, "LiveRoomJNI.getLRoomInfo()");
      int roomId = lRoomInfo.getRoomId();
      Integer num = this.dialog.getSelectedGuardType();
      Intrinsics.checkNotNull(num);
      guardViewModel.openGuard(roomId, num.intValue(), value.intValue());
   }
}
