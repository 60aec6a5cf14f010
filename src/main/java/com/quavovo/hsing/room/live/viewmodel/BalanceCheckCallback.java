/*
 * Function1 callback bound to a LiveGiftViewModel that reacts to a balance check result. invoke
 * casts its argument to Boolean, so null or any other type throws. True opens the recharge dialog
 * through the gift view model's dialog model and logs a recharge click; false does nothing.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.utils.ReportUtil;

final class BalanceCheckCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final LiveGiftViewModel controller;

    BalanceCheckCallback(LiveGiftViewModel liveGiftViewModel) {
        super(1);
        this.controller = liveGiftViewModel;
    }

    public final void onBalanceChecked(boolean insufficient) {
        // Balance too low: open the recharge dialog and report it
        if (insufficient) {
            this.controller.getDialogModel().showDialog(LiveDialogHelper.DialogConstants.getShowRechargeKey());
            ReportUtil.trackRechargeClick("余额不足弹窗");
        }
    }

    @Override
    public Object invoke(Object obj) {
        onBalanceChecked(((Boolean) obj).booleanValue());
        return kotlin.Unit.INSTANCE;
    }
}
