/*
 * Track that pairs a time range with a BaseLayer, both fixed at construction and read through
 * getters.
 */
package com.quavovo.hsing.video.player.track;

import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.preview.layer.BaseLayer;

public final class VideoRenderTrack extends BaseTrack {
    private final BaseLayer render;

    public VideoRenderTrack(TimeRange param, BaseLayer render) {
        super(param);
        this.render = render;
    }

    public final BaseLayer getRender() {
        return this.render;
    }
}
