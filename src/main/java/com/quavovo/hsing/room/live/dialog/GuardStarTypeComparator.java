/*
 * Compares two guard star types by their numeric guard type, putting a larger type first.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.room.live.bean.GuardStarType;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders guard types from the highest type to the lowest.
public final class GuardStarTypeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        GuardStarType secondType = (GuardStarType) t2;
        Integer secondGuardType = secondType != null ? Integer.valueOf(secondType.getGuard_type()) : null;
        GuardStarType firstType = (GuardStarType) t1;
        // Arguments are swapped to reverse the order: types 1 and 3 give compareValues(3, 1),
        // positive, so 3 sorts before 1. compareValues treats null as smallest, so after the swap
        // a null type sorts last.
        return ComparisonsKt.compareValues(secondGuardType, firstType != null ? Integer.valueOf(firstType.getGuard_type()) : null);
    }
}
