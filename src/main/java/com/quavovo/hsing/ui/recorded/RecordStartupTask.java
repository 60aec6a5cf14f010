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
        // The recorder has started: the pre-record dialog is gone and the take counts as running.
        if (a.recordingDialog != null && a.recordingDialog.isShowing()) {
            a.recordingDialog.dismiss();
        }
        a.isRecording = true;
    }
}
