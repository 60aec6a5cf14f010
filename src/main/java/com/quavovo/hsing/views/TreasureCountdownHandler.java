/*
 * Each message received counts the treasure timer down by one and redraws it.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;

class TreasureCountdownHandler extends Handler {
    TreasureCountdownHandler(TreasureLayout treasureLayout) {
        this.treasureLayout = treasureLayout;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The pre-decrement passes the new value: a remainingTime of 10 becomes 9, and 9 is shown.
        treasureLayout.updateCountdown(treasureLayout.treasureInfo, --treasureLayout.remainingTime, true);
    }

    final TreasureLayout treasureLayout;
}
