/*
 * Callback run by the gift dialog's confirmation: invoked with true, it opens the recharge screen
 * using the dialog's context and a fixed source label; false does nothing.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.utils.ActivityLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InsufficientBalanceLambda extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveSendGiftDialog dialog;

    public final void showInsufficientBalance(boolean success) {
        if (success) {
            ActivityLauncher.startRecharge(this.dialog.getContext(), "\u4f59\u989d\u4e0d\u8db3\u5f39\u7a97");
        }

    }

    @Override
    public Unit invoke(Boolean o) {
        this.showInsufficientBalance((Boolean) o);
        return Unit.INSTANCE;
    }

    InsufficientBalanceLambda(LiveSendGiftDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
