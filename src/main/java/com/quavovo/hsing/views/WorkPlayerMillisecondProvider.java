/*
 * Lyric time source that reports the player service's current position, so lyrics follow playback.
 */
package com.quavovo.hsing.views;

public final class WorkPlayerMillisecondProvider implements VELyricView.TimeSource {
    final WorkPlayerLayout layout;

    WorkPlayerMillisecondProvider(WorkPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public long getMillisecond() {
        return WorkPlayerLayout.getService(layout).getCurrentPosition();
    }
}
