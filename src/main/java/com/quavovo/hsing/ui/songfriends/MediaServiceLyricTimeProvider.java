/*
 * Feeds the lyric view's time source from the media service: each time the view asks for the
 * current millisecond, it gets the service's current playback position.
 */
package com.quavovo.hsing.ui.songfriends;

import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.views.VELyricView;

public final class MediaServiceLyricTimeProvider implements VELyricView.TimeSource {
    private final MediaService mediaService;

    public MediaServiceLyricTimeProvider(MediaService mediaService) {
        this.mediaService = mediaService;
    }

    @Override
    public final long getMillisecond() {
        return mediaService.getCurrentPosition();
    }
}
