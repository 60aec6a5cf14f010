package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.ReportUtil;

/**
 * Start-of-session upload of the HTTP log that the previous session left, run on a long-task
 * thread when the main screen opens.
 */
public class AudioEncoder implements Runnable {
    @Override
    public void run() {
        ReportUtil.uploadHttpLog();
    }
}
