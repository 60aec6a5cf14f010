package com.ralbevan.mobile.util;

/**
 * Figures a monitor collects between two reports.
 */
public class StatsHolder {
    public int count;
    public long last;
}
