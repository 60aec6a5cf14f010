/*
 * Sorts sessions by mTime, larger first: with times 5 and 9, compare returns positive, so 9 comes
 * first.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.SessionItem;

import java.util.Comparator;

/**
 * Sessions with the newest message first.
 */
public class SessionItemComparator implements Comparator<SessionItem> {

    @Override
    public int compare(SessionItem a, SessionItem b) {
        return Long.compare(b.mTime, a.mTime);
    }
}
