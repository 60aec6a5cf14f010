/*
 * Confirm callback that GuardPayResultObserver passes to a tip dialog: true opens the recharge
 * screen from the guard dialog's context with a fixed source label, and false does nothing.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.utils.ActivityLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GiftBalanceShortageCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final GuardPayResultObserver observer;

    public final void showBalanceShortageToast(boolean confirmed) {
        if (confirmed) {
            ActivityLauncher.openRecharge(this.observer.dialog.getContext(), "余额不足弹窗");
        }

    }

    @Override
    public Unit invoke(Boolean value) {
        this.showBalanceShortageToast((Boolean) value);
        return Unit.INSTANCE;
    }

    GiftBalanceShortageCallback(GuardPayResultObserver observer) {
        // Arity 1 given to Lambda matches the single Boolean argument of invoke.
        super(1);
        this.observer = observer;
    }
}
