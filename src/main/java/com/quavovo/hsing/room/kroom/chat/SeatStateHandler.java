package com.quavovo.hsing.room.kroom.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Each message lowers remainingTime by one before calling tick, so tick sees the new value. The
 * message's contents are ignored.
 */
class SeatStateHandler extends Handler {
    final TreasureBoxCountdown countdown;

    SeatStateHandler(TreasureBoxCountdown paramTreasureBoxCountdown) {
        this.countdown = paramTreasureBoxCountdown;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        TreasureBoxCountdown treasureBoxCountdown = this.countdown;
        treasureBoxCountdown.remainingTime--;
        treasureBoxCountdown.tick();
    }
}
