package com.quavovo.hsing.adapter;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.views.WorkPlayerLayout;

/**
 * The media service's playback callbacks for one SongFriendsWorkAdapter: item and pause changes make
 * the adapter re-match its visible rows with the service's item, position changes move the playing
 * row's progress bar, and completion or stop puts that row back to its cover.
 */
public final class WorkProgressListener implements MediaService.PlaybackListener {
    final SongFriendsWorkAdapter adapter;

    WorkProgressListener(SongFriendsWorkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onVideoSizeChanged2(int width, int height, int sar_num, int sar_den) {
        WorkPlayerLayout layout = adapter.getPlayingLayout();
        if (layout != null) {
            layout.updateVideoTransform();
        }
    }

    @Override
    public void onItemSelected(SongFriendsCircleItem item) {
        adapter.onPlaybackChanged(item);
    }

    @Override
    public void onItemStarted(SongFriendsCircleItem item) {
        adapter.onPlaybackChanged(item);
    }

    @Override
    public void onPauseChanged(boolean pause) {
        MediaService service = HSingApplication.getContext() == null ? null : HSingApplication.getContext().getMediaService();
        if (service != null) {
            adapter.onPlaybackChanged(service.getCurrentItem());
        }
    }

    @Override
    public void onItemChanged(SongFriendsCircleItem item) {
        adapter.onPlaybackChanged(item);
    }

    @Override
    public void onPositionChanged(int progress) {
        WorkPlayerLayout layout = adapter.getPlayingLayout();
        if (layout != null) {
            layout.updateProgress(progress);
        }
    }

    @Override
    public void onCompletion2() {
        WorkPlayerLayout layout = adapter.getPlayingLayout();
        if (layout != null) {
            layout.setMode(WorkPlayerLayout.MODE_COVER);
        }
    }

    @Override
    public void onStop2() {
        onCompletion2();
    }
}
