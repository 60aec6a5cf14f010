package com.quavovo.hsing.service;

import com.quavovo.hsing.model.SongFriendsCircleItem;

/**
 * The default reactions of a MediaService.PlaybackListener that shows no player itself: it
 * ignores the progress, item and video-size reports (as SongFriendsNotifier does for its
 * listener). Each takes the listener first.
 */
public final class PlaybackNotifier {
    private PlaybackNotifier() {
    }

    public static void onProgress(MediaService.PlaybackListener listener, int progress) {
    }

    public static void onItemChanged(MediaService.PlaybackListener listener, SongFriendsCircleItem item) {
    }

    public static void onVideoSizeChanged2(MediaService.PlaybackListener listener, int width, int height, int sarNum, int sarDen) {
    }

    public static void onItemStarted(MediaService.PlaybackListener listener, SongFriendsCircleItem item) {
    }

    public static void onItemPrepared(MediaService.PlaybackListener listener, SongFriendsCircleItem item) {
    }
}
