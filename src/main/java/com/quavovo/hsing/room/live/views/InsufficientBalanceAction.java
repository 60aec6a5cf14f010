/*
 * Kotlin callback taking a Boolean that logs a fixed-name reporting event through ReportUtil, with
 * the layout's context, when the insufficient-balance prompt reports itself opened.
 */
package com.quavovo.hsing.room.live.views;

import com.quavovo.hsing.utils.ReportUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InsufficientBalanceAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveAnimLayout layout;

    @Override
    public Unit invoke(Boolean isOpened) {
        this.showInsufficientBalance(isOpened.booleanValue());
        return Unit.INSTANCE;
    }

    InsufficientBalanceAction(LiveAnimLayout liveAnimLayout) {
        // super(1) declares an arity of one to Kotlin, matching Function1; a false value logs
        // nothing.
        super(1);
        this.layout = liveAnimLayout;
    }

    public final void showInsufficientBalance(boolean isOpened) {
        if (isOpened) {
            ReportUtil.logFacebookEvent(layout.getContext(), "余额不足弹窗");
        }
    }
}
