package com.quavovo.hsing.service;

/**
 * The default reaction of a MediaService.PlaybackListener to the video size: a screen without a
 * video surface ignores it. Takes the listener first.
 */
public final class VideoSizeHelper {
    private VideoSizeHelper() {
    }

    public static void applyVideoSize(MediaService.PlaybackListener listener, int width, int height, int heightOffset, int widthOffset) {
    }
}
