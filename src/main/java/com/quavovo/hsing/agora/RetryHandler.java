/*
 * Turns the messages AgoraEventHandler posts to the main looper into actions. Message 0 calls
 * onConnectionStateChanged(true) on the listener, and message 1 counts one more retry and rejoins
 * with the engine's stored key, channel and host flag.
 */
package com.quavovo.hsing.agora;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RetryHandler extends Handler {
    final AudioEngine engine;

    RetryHandler(AudioEngine engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            if (engine.callback != null) {
                engine.callback.onConnectionStateChanged(true);
            }
        } else if (msg.what == 1) {
            // Incremented before joining, so scheduleRejoin sees the new count when the next
            // failure arrives.
            this.engine.retryCount = this.engine.retryCount + 1;
            this.engine.joinChannel(this.engine.channelKey, this.engine.channelName, this.engine.joinedAsHost);
        }
    }
}
