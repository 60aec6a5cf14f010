/*
 * Puts the playback screen back into its stopped state: it stops the play thread, releases and
 * clears the audio player, and shows the play icon.
 */
package com.quavovo.hsing.ui.recorded;

import com.valtemex.hsing.R;

class PlaybackResetRunnable implements Runnable{
    final PlaybackActivity playbackActivity;

    PlaybackResetRunnable(PlaybackActivity playbackActivity){
        this.playbackActivity = playbackActivity;
    }


    @Override
    public void run() {
        playbackActivity.stopPlayThread();
        if (playbackActivity.audioPlayer != null) {
            playbackActivity.audioPlayer.release();
            // Nulling the field lets later null checks see that no player exists, and a second run
            // skips the release.
            playbackActivity.audioPlayer = null;
        }
        playbackActivity.playButton.setBackgroundResource(R.drawable.record_play_ic);
    }
}
