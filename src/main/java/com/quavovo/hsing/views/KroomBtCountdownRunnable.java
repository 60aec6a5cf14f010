/*
 * Updates KroomBtLayout's live time label from liveTimeSeconds minus start, and passes that value
 * to setLastCount while it is under 11 and the current mic is the user's own.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.utils.TimeFormatUtils;

class KroomBtCountdownRunnable implements Runnable {
    final KroomBtLayout layout;
    final int start;

    KroomBtCountdownRunnable(KroomBtLayout layout, int start) {
        this.layout = layout;
        this.start = start;
    }

    @Override
    public void run() {
        // Only values above 3600 use hours, e.g. 3650 gives h:m:s while exactly 3600 still shows
        // as m:s.
        if (layout.liveTimeSeconds - start > 60 * 60) {
            String[] times = TimeFormatUtils.splitHoursMinutesSeconds(layout.liveTimeSeconds - start);
            layout.liveTimeText.setText(times[0] + ":" + times[1] + ":" + times[2]);
        } else {
            String[] times = TimeFormatUtils.splitMinutesSeconds(layout.liveTimeSeconds - start);
            layout.liveTimeText.setText(times[0] + ":" + times[1]);
        }
        if (layout.liveTimeSeconds - start < 11) {
            KMicItem mic = layout.currentMic;
            if (mic != null && mic.isMyMic()) {
                layout.setLastCount(layout.liveTimeSeconds - start);
            }
        }
    }
}
