/*
 * Orders medals by mRemainTime in descending, case-insensitive string order, e.g. "b" before "a".
 * Two empty or null values count as equal.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;

import com.quavovo.hsing.model.Medal;

import java.util.Comparator;

class MedalComparator implements Comparator<Medal> {
    
    final MedalActivity activity;

    MedalComparator(final MedalActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(final Medal medal, final Medal other) {
        if (TextUtils.isEmpty(medal.mRemainTime) && TextUtils.isEmpty(other.mRemainTime)) {
            return 0;
        }
        // Comparing other against medal reverses the natural order, giving descending results.
        return other.mRemainTime.compareToIgnoreCase(medal.mRemainTime);
    }
}
