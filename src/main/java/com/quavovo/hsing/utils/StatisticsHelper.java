package com.quavovo.hsing.utils;

/**
 * Counts an event with its value in the analytics service (see ReportUtil).
 */
public class StatisticsHelper {

    public static void onEvent(String event, String value) {
        ReportUtil.reportEventType(event, value);
    }
}
