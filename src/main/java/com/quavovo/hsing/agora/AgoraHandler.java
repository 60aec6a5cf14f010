/*
 * Runs the messages queued by AgoraEngineEventHandler on the main looper: what 0 calls
 * onConnectionStateChanged(true) on the listener, and what 1 raises retryCount and rejoins with
 * the stored token, channel and mode.
 */
package com.quavovo.hsing.agora;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AgoraHandler extends Handler {
    final AgoraImpl agora;

    AgoraHandler(AgoraImpl agora, Looper mainLooper) {
        super(mainLooper);
        this.agora = agora;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0: {
                if (this.agora.listener != null) {
                    this.agora.listener.onConnectionStateChanged(true);
                }
                break;
            }

            case 1: {
                this.agora.retryCount++;
                this.agora.joinChannel(this.agora.token, this.agora.channelName, this.agora.musicMode);
                break;
            }

        }
    }
}
