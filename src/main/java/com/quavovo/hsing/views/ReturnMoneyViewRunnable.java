/*
 * Posted to end the coin stage of a ReturnMoneyView: hides the gold icon, shows the amount and
 * starts scaling up.
 */
package com.quavovo.hsing.views;

import android.view.View;

final class ReturnMoneyViewRunnable implements Runnable {
    final ReturnMoneyView view;

    ReturnMoneyViewRunnable(ReturnMoneyView view) {
        this.view = view;
    }

    public final void run() {
        this.view.goldIcon.setVisibility(View.GONE);
        this.view.amountText.setVisibility(View.VISIBLE);
        this.view.scaleUp();
    }

}
