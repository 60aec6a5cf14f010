package com.quavovo.hsing.views;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * Spacing of the horizontal recommended-room row: 13.33dp at both ends, 6.67dp between rooms.
 */
public class RecomKRoomItemDecoration extends RecomUserItemDecoration {
    public RecomKRoomItemDecoration() {
        super(DensityUtils.dip2px(13.33f), DensityUtils.dip2px(6.67f));
    }
}
