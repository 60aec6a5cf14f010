/*
 * A static logging facade that sends messages through BuglyLog at debug, info, warn and error
 * level, skipping null or empty messages, with short alias methods. It also offers a simple
 * per-tag stopwatch: startTimer stores the current time under a tag, and stopTimer removes it and
 * writes the elapsed milliseconds to Logcat under TEST.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * hsing 簡易的 log 工具類
 */
public class LogUtil {

    /**
     * Created lazily by startTimer, so stopTimer must handle it still being null.
     */
    private static HashMap<String, Long> startTimes;

    public static int logLevel = 0;

    public static ArrayList<String> tagList = new ArrayList<>();

    static FileOutputStream logStream = null;

    public static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        BuglyLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        BuglyLog.i(tag, msg);
    }

    /**
     * Writes the current thread's name and id under the tag hsing_jni; a null name is printed as
     * null. Empty tags are not filtered here.
     */
    public static void logThreadInfo(String tag) {
        Thread thisThread = Thread.currentThread();
        String threadName = thisThread.getName();
        threadName = threadName == null ? "null" : threadName;
        BuglyLog.i("hsing_jni", tag + ", thread name :" + threadName + ", thread id : " + thisThread.getId());
    }

    public static void warn(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        BuglyLog.w(tag, msg);

    }

    public static void error(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        BuglyLog.e(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void stopTimer(String tag) {
        // The entry is removed, so a second stopTimer for the same tag has no start time. In that
        // case the raw current time is logged instead of a duration. Example: started at 1000 and
        // stopped at 1250, it logs 250.
        Long startTime = startTimes == null ? null : startTimes.remove(tag);
        if (startTime != null) {

            Log.i("TEST", "time " + tag + " --> " + (System.currentTimeMillis() - startTime));
        } else {
            Log.i("TEST", "time " + tag + " --> " + System.currentTimeMillis());
        }
    }

    public static void startTimer(String tag) {
        if (startTimes == null) {
            startTimes = new HashMap<>();
        }
        startTimes.put(tag, System.currentTimeMillis());
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }
}
