/*
 * Drives two repeating displays on a LinkMicDialog by re-posting messages to the dialog's
 * callHandler. Message 1 advances a dot animation every 650 ms while callState is 1. Message 0
 * adds a second to the call timer every 1000 ms while callState is 2. A message reschedules itself
 * only while its state holds, so changing callState ends that loop. Other message codes are
 * ignored.
 */
package com.quavovo.hsing.dialog;

import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.utils.TimeFormatUtils;

class TimerHandler extends Handler {
    final LinkMicDialog host;

    TimerHandler(LinkMicDialog dialog) {
        super();
        host = dialog;
    }

    @Override
    public void handleMessage(Message message) {

        super.handleMessage(message);
        if (message.what != 0) {
            if (message.what == 1) {
                host.dotIndex++;
                // Wraps the index back to 0 so the dots cycle through callDots.
                if (host.dotIndex >= host.callDots.length)
                    host.dotIndex = 0;
                host.callTimeAniView.setText(host.callDots[host.dotIndex]);
                if (host.callState == 1)
                    host.callHandler.sendEmptyMessageDelayed(1, 650L);
            }
        } else {
            host.callSeconds = host.callSeconds + 1;
            String strings[] = TimeFormatUtils.splitHoursMinutesSeconds(host.callSeconds);
            // The hour, minute and second parts are joined with colons.
            host.callTimeView.setText((new StringBuilder()).append(strings[0]).append(":").append(strings[1]).append(":").append(strings[2]).toString());
            if (host.callState == 2)
                host.callHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
