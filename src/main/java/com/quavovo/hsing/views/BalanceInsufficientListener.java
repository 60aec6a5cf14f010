/*
 * Item-select handler that opens the recharge screen with a fixed source label and then cancels
 * the dialog. The selected position is ignored.
 */
package com.quavovo.hsing.views;

import android.content.Context;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;

final class BalanceInsufficientListener implements ItemSelectListener {
    final Context context;

    BalanceInsufficientListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int position) {
        ActivityLauncher.startRecharge(this.context, "余额不足弹窗");
        customDialog.cancel();
    }
}
