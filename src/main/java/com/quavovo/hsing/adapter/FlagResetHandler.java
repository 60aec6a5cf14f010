/*
 * Handler that sets the owning adapter's ready flag to true on any message, so a posted or delayed
 * message sets the flag later on the handler's thread.
 */
package com.quavovo.hsing.adapter;

import android.os.Handler;
import android.os.Message;

class FlagResetHandler extends Handler {

    final ReadyStateAdapter owner;

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.owner.ready = true;
    }

    FlagResetHandler(ReadyStateAdapter adapter) {
        super();
        this.owner = adapter;
    }
}
