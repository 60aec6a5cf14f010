/*
 * Calls startCountdown on the owning GiftChallengeDialog when the watched view gains focus while
 * the dialog's time-list scroll view is visible. Losing focus, or gaining focus while the list is
 * hidden, does nothing.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

public final class InputFocusListener implements View.OnFocusChangeListener {
    final GiftChallengeDialog owner;

    InputFocusListener(GiftChallengeDialog giftChallengeDialog) {
        this.owner = giftChallengeDialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && GiftChallengeDialog.getTimeListScroll(owner).getVisibility() == View.VISIBLE) {
            owner.startCountdown();
        }
    }
}
