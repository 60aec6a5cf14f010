/*
 * Orders room listeners by the priority the dispatcher maps to each listener's exact runtime
 * class, lowest first in an ascending sort. A class with no entry counts as -1, so it sorts before
 * any class mapped to 0 or more.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Comparator;

final class PriorityComparator implements Comparator<RoomEventListener> {
    final RoomEventDispatcher owner;

    PriorityComparator(RoomEventDispatcher receiver) {
        this.owner = receiver;
    }

    @Override
    public final int compare(RoomEventListener event1, RoomEventListener event2) {
        Integer priority1 = this.owner.getPriorities().get(event1.getClass());
        if (priority1 == null) {
            priority1 = Integer.valueOf(-1);
        }
        Integer priority2 = this.owner.getPriorities().get(event2.getClass());
        if (priority2 == null) {
            priority2 = Integer.valueOf(-1);
        }
        // Example: mapped priorities 5 and none give 5 - (-1) = 6, so the first listener sorts
        // after the second.
        return priority1.intValue() - priority2.intValue();
    }
}
