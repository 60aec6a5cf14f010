/*
 * Confirm callback owned by a GuardStarJoinObserver: true opens the recharge screen from the
 * context of that owner's dialog with a fixed source label, and false is ignored.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.utils.ActivityLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GuardBalanceShortageCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final GuardStarJoinObserver owner;

    public final void showBalanceShortageToast(boolean confirmed) {
        if (confirmed) {
            ActivityLauncher.openRecharge(this.owner.dialog.getContext(), "余额不足弹窗");
        }

    }

    @Override
    public Unit invoke(Boolean value) {
        this.showBalanceShortageToast((Boolean) value);
        return Unit.INSTANCE;
    }

    GuardBalanceShortageCallback(GuardStarJoinObserver owner) {
        // The owner link is the only route to a context, so this callback needs its observer's
        // dialog to still be alive when it runs.
        super(1);
        this.owner = owner;
    }
}
