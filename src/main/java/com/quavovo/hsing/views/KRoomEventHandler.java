package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * KRoomTopLayout's main-thread handler: 123 reapplies the camera filter (scheduleRefresh), 124
 * stops the singer's stream (sendStopMessage), 125 clears the singer panel (onSingerLeft); 3 and 4
 * come from the player thread when the video started or was released.
 */
final class KRoomEventHandler extends Handler {
    final KRoomTopLayout layout;

    KRoomEventHandler(KRoomTopLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                try {
                    layout.applyFilter();
                } catch (RuntimeException e) {
                    // no camera on this mic
                }
                break;
            case 124:
                layout.disconnectPlayer();
                break;
            case 125:
                layout.resetPanel();
                break;
            case 3:
                layout.setVideoVisible(true);
                break;
            case 4:
                layout.setVideoVisible(false);
                break;
            default:
                break;
        }
    }
}
