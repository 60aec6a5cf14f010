/*
 * Handles any item selection on this dialog by cancelling it first and then opening the recharge
 * screen from the held activity. A fixed label string is passed as the second argument to
 * openRecharge.
 */
package com.quavovo.hsing.activity.mall;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Handles a selection on the insufficient balance dialog.
 */
class InsufficientBalanceListener implements ItemSelectListener {
  final PropDetailsActivity activity;

  InsufficientBalanceListener(PropDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(CustomDialog customDialog, int i) {
    customDialog.cancel();
    ActivityLauncher.openRecharge(activity, "余额不足弹窗");
  }
}
