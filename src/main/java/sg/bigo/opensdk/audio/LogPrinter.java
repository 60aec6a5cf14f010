/*
 * Supplies one shared BizLogger.LogHandler that forwards each tag and message to the SDK Log at
 * error level.
 */
package sg.bigo.opensdk.audio;

import com.ralbevan.mobile.util.BizLogger;

import sg.bigo.opensdk.utils.Log;

/**
 * Log Printer
 */
public class LogPrinter implements BizLogger.LogHandler {
    private static BizLogger.LogHandler INSTANCE = null;

    public static BizLogger.LogHandler getInstance() {
        // Checked again inside the class lock so that two first callers create only one instance.
        if (INSTANCE == null) {
            synchronized (LogPrinter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogPrinter();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public final void log(String tag, String msg) {
        Log.e(tag, msg);
    }
}
