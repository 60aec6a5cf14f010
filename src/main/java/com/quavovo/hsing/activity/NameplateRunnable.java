/*
 * Runnable that, when run, shows the soft keyboard for the edit text taken from the given
 * ClanNameplateActivity.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.KeyboardUtils;

final class NameplateRunnable implements Runnable {
    final ClanNameplateActivity activity;

    @Override
    public final void run() {
        KeyboardUtils.showKeyboard(ClanNameplateActivity.getEditText(this.activity));
    }

    NameplateRunnable(ClanNameplateActivity activity) {
        this.activity = activity;
    }
}
