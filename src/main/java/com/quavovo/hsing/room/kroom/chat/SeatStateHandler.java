/*
 * Drives TreasureBoxCountdown one step per message: each message lowers its shared remainingTime
 * by one, then calls tick() to act on the new value.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.os.Handler;
import android.os.Message;

class SeatStateHandler extends Handler {
    final TreasureBoxCountdown countdown;

    SeatStateHandler(TreasureBoxCountdown countdown) {
        this.countdown = countdown;
    }

    @Override
    public void handleMessage(Message message) {
        TreasureBoxCountdown treasureBoxCountdown = this.countdown;
        treasureBoxCountdown.remainingTime--;
        treasureBoxCountdown.tick();
    }
}
