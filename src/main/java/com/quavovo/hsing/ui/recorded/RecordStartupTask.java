package com.quavovo.hsing.ui.recorded;

/*
 * 初始化并开始录制的Runnable
 */
class RecordStartupTask implements Runnable {
    final KMusicActivity a;

    RecordStartupTask(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void run() {
        // Setup has to run before startRecord, so this order is fixed.
        a.initRecord();
        a.startRecord();
    }
}
