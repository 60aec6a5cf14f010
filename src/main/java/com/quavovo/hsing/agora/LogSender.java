/*
 * Uploads the engine's current log file under the "qttsdk" tag on its own thread if the file
 * exists. AudioEngine.release starts it after releasing the RTC engine.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.utils.ReportUtil;

class LogSender extends Thread {
    LogSender(AudioEngine engine) {
        super();
        this.engine = engine;
    }

    final AudioEngine engine;

    @Override
    public void run() {
        super.run();
        if (this.engine.logFile != null && this.engine.logFile.exists()) {
            ReportUtil.uploadFile("qttsdk", this.engine.logFile);
        }
    }
}
