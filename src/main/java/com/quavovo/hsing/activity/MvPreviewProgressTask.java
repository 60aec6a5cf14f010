/*
 * Runnable that does one refresh of the MV preview screen: it moves the lyric drawer to the
 * player's current time, updates the elapsed and total time labels, and moves the seek bar.
 * Nothing here reposts it, so whoever schedules it must run it again for each tick.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.StringUtils;

/**
 * Updates the lyrics and the playback progress of MvPreviewActivity.
 */
class MvPreviewProgressTask implements Runnable {
    MvPreviewProgressTask(MvPreviewActivity activity) {
        this.activity = activity;
    }
    final MvPreviewActivity activity;

    @Override
    public void run() {
        // Nothing is updated once the lyric view or the player is gone.
        if (activity.lyricView == null || activity.mediaPlayer == null) {
            return;
        }
        // The lyric time is the player position plus the song's mvOffset, e.g. 12000 ms played
        // with an offset of 500 gives 12500.
        activity.lyricDrawer.setCurrentTime(activity.mediaPlayer.getCurrentPosition() + activity.song.mvOffset);
        activity.lyricView.invalidate();
        if (activity.controlLayout != null) {
            activity.controlLayout.setInTime(StringUtils.formatDuration((long) activity.mediaPlayer.getCurrentPosition()));
            activity.controlLayout.setAllTime(StringUtils.formatDuration((long) activity.mediaPlayer.getDuration()));
        }
        // The seek bar is left alone while seekTracking is set, so the player's position does not
        // overwrite the one being dragged.
        if (!activity.seekTracking && activity.controlLayout != null) {
            activity.controlLayout.setSeekProgress(activity.mediaPlayer.getCurrentPosition());
            activity.controlLayout.setMaxProgress(activity.mediaPlayer.getDuration());
        }
    }
}
