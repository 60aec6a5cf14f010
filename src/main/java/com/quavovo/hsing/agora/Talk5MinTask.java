package com.quavovo.hsing.agora;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.TimerTask;

/**
 * Adds the time since owner.qttStartTime to the stored total and does nothing while qttStartTime
 * is -1 or the key is absent. At 5 min (300000 ms) it reports retention and removes the key, so the report goes out
 * once. Otherwise it stores the new total.
 */
class Talk5MinTask extends TimerTask {
    Talk5MinTask(AgoraRouter owner) {
        super();
        this.owner = owner;
    }

    final AgoraRouter owner;

    @Override
    public void run() {
        long total = SettingsStore.getInstance().getLong("key_in_talk5min", -1L);
        if (total == -1L) {
            return;
        }
        long start = this.owner.qttStartTime;
        if (start != -1L) {
            total += System.currentTimeMillis() - start;
            if (total >= 5L * 60 * 1000) {
                ReportUtil.reportRegisterRetention(new int[]{R.string.se_talk5, R.string.sec_talk5, R.string.fir_talk5});
                SettingsStore.getInstance().remove("key_in_talk5min");
            } else {
                SettingsStore.getInstance().putLong("key_in_talk5min", total);
            }
        }
    }
}
