/*
 * Runs WavExportTask's messages on its looper thread: what 1 converts obj as a path, with arg1 of
 * 1 meaning encrypted, unless the task was cancelled; any other what quits the looper, ending that
 * thread.
 */
package com.quavovo.hsing.agora;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ConvertMessageCallback implements Handler.Callback {
    final WavExportTask task;

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 1) {
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                myLooper.quit();
            }
        } else if (!WavExportTask.isCancelled(this.task)) {
            WavExportTask.convertFile(this.task, message.obj.toString(), message.arg1 == 1);
        }
        return true;
    }

    ConvertMessageCallback(WavExportTask wavExportTask) {
        this.task = wavExportTask;
    }
}
