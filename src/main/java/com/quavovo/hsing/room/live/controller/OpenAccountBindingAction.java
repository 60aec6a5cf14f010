/*
 * Dialog result callback that, on a confirmed result, launches the account binding screen from the
 * live fragment's activity; a false result does nothing.
 */
package com.quavovo.hsing.room.live.controller;

import android.content.Intent;

import com.quavovo.hsing.activity.AccountBindingActivity;
import com.quavovo.hsing.utils.ActivityLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OpenAccountBindingAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final StartLiveController fragment;

    OpenAccountBindingAction(StartLiveController startLiveController) {
        // Arity 1 matches the single Boolean argument of invoke.
        super(1);
        this.fragment = startLiveController;
    }

    @Override
    public Unit invoke(Boolean obj) {
        // The Boolean is unboxed here, so callers must pass a non-null value.
        applyResult(obj);
        return Unit.INSTANCE;
    }

    public final void applyResult(boolean confirmed) {
        if (confirmed) {
            Intent intent = new Intent(this.fragment.getLiveFragment().getActivity(), AccountBindingActivity.class);
            ActivityLauncher.startActivity(this.fragment.getLiveFragment().getActivity(), intent);
        }
    }
}
