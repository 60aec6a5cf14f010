/*
 * The dialog is cancelled before the activity's loading dialog appears. buyItem then gets three
 * values: the prop's store item id, the duration of the selected price, and the switch state as 1
 * when checked or 0 otherwise. Both prop and selectedPrice must already be set when the user
 * confirms.
 */
package com.quavovo.hsing.activity.mall;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Shows the loading dialog and sends the purchase request when the dialog is confirmed.
 */
class UsePropConfirmListener implements ItemSelectListener {
  final PropDetailsActivity activity;

  UsePropConfirmListener(PropDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(CustomDialog customDialog, int i) {
    customDialog.cancel();
    activity.loadingDialog.show();
    MallApi.getInstance().buyItem(
        activity.prop.getStore_item_id(),
        activity.selectedPrice.getDuration(),
        activity.mSbUseBean.isChecked() ? 1 : 0
    );
  }
}
