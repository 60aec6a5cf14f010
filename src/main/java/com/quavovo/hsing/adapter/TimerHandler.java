/*
 * Advances the linked user's elapsed time once per message and keeps ticking while someone is
 * linked. Each tick rebinds the adapter's connected row, and that rebind and scheduleTick each
 * queue the next message one second later.
 */
package com.quavovo.hsing.adapter;

import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.model.KRoomUserInfo;

class TimerHandler extends Handler {

    final LinkQueueAdapter adapter;

    TimerHandler(LinkQueueAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        KRoomUserInfo userInfo = (KRoomUserInfo)message.obj;
        // Each message adds one to the time of the user carried in message.obj.
        userInfo.getPropers().setMic_timelong(String.valueOf(userInfo.getPropers().getMic_timelong() + 1));
        // Once micConnectedId is 0, the time still moves by one but no refresh or next tick is
        // queued, so the timer stops.
        if(LinkQueueAdapter.micConnectedId != 0) {
            this.adapter.notifyItemChanged(this.adapter.linkPosition);
            this.adapter.scheduleTick(userInfo);
        }

    }
}
