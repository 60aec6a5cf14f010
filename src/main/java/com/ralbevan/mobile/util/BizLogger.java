/*
 * Every level goes through the private out method, which checks the global switch, builds the text
 * once and sends it to logcat and then to the optional handler. The switches and the handler are
 * static volatile fields, so a change made on one thread applies to the next line logged on any
 * thread.
 */
package com.ralbevan.mobile.util;

import android.util.Log;

/**
 * Logger of the media SDK. Lines go to android.util.Log and, when set, also to the app's
 * LogHandler. verbose and debug lines are written only with debug enabled; nothing is written
 * while disabled.
 */
public final class BizLogger {

    /**
     * Where the SDK's lines go besides logcat.
     */
    public interface LogHandler {
        void log(String tag, String msg);
    }

    /**
     * On by default, while debugEnabled starts false, so verbose and debug stay silent until they
     * are switched on.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean debugEnabled;
    private static volatile LogHandler handler;

    private BizLogger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setDebugEnabled(boolean on) {
        debugEnabled = on;
    }

    public static void setLogHandler(LogHandler h) {
        handler = h;
    }

    private static void out(int priority, String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        // A throwable is appended after a newline as its full stack trace; a null msg with no
        // throwable still logs as the text "null".
        String text = tr == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        // The handler is read once into a local, so a handler cleared on another thread between
        // the check and the call cannot make the call on null.
        LogHandler h = handler;
        if (h != null) {
            h.log(tag, text);
        }
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            out(Log.VERBOSE, tag, msg, null);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            out(Log.DEBUG, tag, msg, null);
        }
    }

    public static void info(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        out(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        out(Log.WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        out(Log.ERROR, tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    /**
     * The two-argument log writes at INFO, but this form with a throwable writes at ERROR.
     */
    public static void log(String tag, String msg, Throwable tr) {
        out(Log.ERROR, tag, msg, tr);
    }
}
