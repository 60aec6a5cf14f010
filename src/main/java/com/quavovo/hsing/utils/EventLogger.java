package com.quavovo.hsing.utils;

/**
 * ReportUtil under the name some screens log their events with.
 */
public class EventLogger extends ReportUtil {
}
