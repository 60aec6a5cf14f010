/*
 * Immutable start and end pair; the render loop draws a layer while start <= time < end.
 */
package com.quavovo.hsing.video.player;

public final class TimeRange {
    private final long start;
    private final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }
}
