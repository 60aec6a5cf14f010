/*
 * Base for tracks that carry a fixed time range, set once and exposed read-only.
 */
package com.quavovo.hsing.video.player.track;

import com.quavovo.hsing.video.player.TimeRange;

public abstract class BaseTrack {

    private final TimeRange range;

    public BaseTrack(TimeRange param) {
        super();
        this.range = param;
    }

    public final TimeRange getRange() {
        return this.range;
    }
}
