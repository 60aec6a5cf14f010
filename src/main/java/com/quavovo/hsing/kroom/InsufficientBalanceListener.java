/*
 * Opens the recharge screen with the application context and a fixed source label, then dismisses
 * the prompt. The tapped index is ignored.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.CustomDialog;

class InsufficientBalanceListener implements ItemSelectListener {
    final KRoomPresenter owner;

    InsufficientBalanceListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        ActivityLauncher.launchRecharge(HSingApplication.getAppContext(), "余额不足弹窗");
        dialog.dismiss();
    }
}
