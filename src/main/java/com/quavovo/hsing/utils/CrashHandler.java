package com.quavovo.hsing.utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a report of every crash in the log directory ("crash_<time>.txt") before the previous
 * handler (the system's, or a crash SDK's) takes over.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static Thread.UncaughtExceptionHandler wrap(Thread.UncaughtExceptionHandler previous) {
        return new CrashHandler(previous);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File file = new File(StorageUtil.getLogDir(), "crash_" + time + ".txt");
            StorageUtil.writeLine(file, "thread " + thread.getName() + "\n" + trace, false);
        } catch (Throwable ignored) {
            // nothing more can be done while crashing
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
