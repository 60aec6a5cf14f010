/*
 * Uploads, under the "qttsdk" tag, every file in the user's agora log folder whose name contains
 * "qtt", except the current engine log. AudioEngine.init runs it in the background after setting
 * logFile. Any exception, including a missing folder making listFiles return null, is swallowed.
 */
package com.quavovo.hsing.agora;

import android.os.Environment;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;

import java.io.File;

class StaleLogCleaner implements Runnable {
    StaleLogCleaner(AudioEngine engine) {
        this.engine = engine;
    }

    final AudioEngine engine;

    @Override
    public void run() {
        try {
            File logFiles = new File(Environment.getExternalStorageDirectory() + "/agora/" + HSingApplication.getInstance().getUid());
            for (File file : logFiles.listFiles()) {
                if (file.getName().contains("qtt") && !file.getName().equals(this.engine.logFile.getName())) {
                    ReportUtil.uploadFile("qttsdk", file);
                }
            }
        } catch (Exception ex) {
            // no-op
        }
    }
}
