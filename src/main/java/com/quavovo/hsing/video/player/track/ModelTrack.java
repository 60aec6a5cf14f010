/*
 * Track that pairs a time range with a GradientTextEffect, both fixed at construction and read
 * through getters.
 */
package com.quavovo.hsing.video.player.track;

import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.lyric.effect.GradientTextEffect;

public final class ModelTrack extends BaseTrack {
    private final GradientTextEffect render;

    public ModelTrack(TimeRange param, GradientTextEffect render) {
        super(param);
        this.render = render;
    }

    public final GradientTextEffect getRender() {
        return this.render;
    }
}
