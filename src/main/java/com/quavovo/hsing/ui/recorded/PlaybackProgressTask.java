/*
 * Playback tick that redraws the lyric view on every run while a player exists. It refreshes the
 * elapsed-time label and the progress bar at most once a second.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.utils.StringUtils;

/*
 * 播放界面，歌曲进度
 */
class PlaybackProgressTask implements Runnable {
    final PlaybackActivity a;

    PlaybackProgressTask(PlaybackActivity ac) {
        a = ac;
    }

    @Override
    public void run() {
        if (a.audioPlayer != null) {
            a.lyricView.invalidate();
            long now = System.currentTimeMillis();
            if (now - a.elapsedTime >= 1000) {
                long t = a.audioPlayer.getCurrentPosition();
                a.intimeText.setText(StringUtils.formatDuration(t));
                // While seekTracking is set, the bar is left alone, but elapsedTime still
                // advances, so the label keeps its once-a-second pace.
                if (!a.seekTracking)
                    a.progressBar.setProgress((int) t);
                a.elapsedTime = now;
            }
        }
    }
}
