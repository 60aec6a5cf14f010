/*
 * Shows the wallet figures in the gift dialog's bottom bar whenever the observed LiveData emits:
 * the pair's first number goes to the balance text, the second to the coin text.
 */
package com.quavovo.hsing.room.live.dialog;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.Pair;

final class GiftBalanceObserver implements Observer {
    final LiveSendGiftDialog dialog;

    @Override
    public void onChanged(Object value) {
        // The raw Observer receives Object, so each emitted value must be a Pair of Integers;
        // anything else fails the cast.
        updateBalanceViews((Pair) value);
    }

    public final void updateBalanceViews(Pair<Integer, Integer> balance) {
        TextView balanceView = dialog.getBottomBinding().giftInputHeadBalanceTv;
        balanceView.setText(String.valueOf(balance.getFirst().intValue()));
        TextView coinView = dialog.getBottomBinding().giftInputHeadCoinTv;
        coinView.setText(String.valueOf(balance.getSecond().intValue()));
    }

    GiftBalanceObserver(LiveSendGiftDialog dialog) {
        this.dialog = dialog;
    }
}
