/*
 * Stores each emitted guard star on the dialog and then renders it.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.GuardStar;

final class GuardStarObserver implements Observer<GuardStar> {
    final GuardStarDialog dialog;

    @Override
    public final void onChanged(GuardStar guardStar) {
        dialog.setGuardStar(guardStar);
        GuardStarDialog target = dialog;
        // Binds from the stored field rather than the argument, so the bind always matches what
        // the dialog now holds.
        target.bindGuardStar(target.getGuardStar());
    }

    GuardStarObserver(GuardStarDialog dialog) {
        this.dialog = dialog;
    }
}
