package com.quavovo.hsing.dialog;

import android.os.Handler;
import android.os.Message;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;

import java.util.Locale;

/**
 * Ticks once a second for SaveSongDialog. It decrements remainCount, updates the cancel label and
 * reschedules itself; at zero it dismisses and reports a timeout.
 */
class SaveSongCountdownHandler extends Handler {
    final SaveSongDialog owner;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.remainCount--;
        owner.setCancelText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.cancel_d), owner.remainCount));

        if (owner.remainCount > 0) {
            owner.handler.sendEmptyMessageDelayed(0, 1000L);
        } else {
            owner.dismiss();
            ReportUtil.reportEventType("kroom_record_artwork", "timeout");
        }
    }

    SaveSongCountdownHandler(SaveSongDialog $receiver) {
        owner = $receiver;
    }


}
