/*
 * Worker loop that pushes the fragment's playback position to the visible progress views once a
 * second. Each pass picks the target from the fragment flag and the current mic type, updates the
 * song list countdown while that list is showing, and advances the stored position by 1000 while
 * isPaused is set. The loop ends when the position passes durationMs or the worker thread is
 * interrupted; an interrupt during sleep re-sets the current thread's interrupt flag.
 */
package com.quavovo.hsing.fragment;

class KRoomProgressRunnable implements Runnable {
    final KRoomFragment fragment;

    KRoomProgressRunnable(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Ticks once per second until the position passes the duration or the thread is interrupted
        while (this.fragment.pendingJoinCount <= this.fragment.durationMs && !this.fragment.workerThread.isInterrupted()) {
            long position;
            // With flag set, the audio controller gets the position whenever the fragment is
            // marked visible, whatever the mic is.
            if (this.fragment.flag) {
                if (this.fragment.mIsVisible) {
                    this.fragment.audioController.setProgress(this.fragment.pendingJoinCount);
                }
            } else if (this.fragment.currentMic != null) {
                if (this.fragment.mIsVisible && this.fragment.currentMic.isVideo()) {
                    this.fragment.audioController.setProgress(this.fragment.pendingJoinCount);
                } else if (this.fragment.isVisible() && this.fragment.currentMic.isLiveShow()) {
                    this.fragment.controlHelper.setLiveProgress(this.fragment.pendingJoinCount);
                }
            }

            // For a plain song mic, the countdown length is getTimeLong seconds, and the mic owner
            // sees the gift player's current play time instead of the stored position; video and
            // live-show mics use getTime seconds.
            if (this.fragment.songListFragment.isVisible() && this.fragment.currentMic != null) {
                if (!this.fragment.currentMic.isVideo() && !this.fragment.currentMic.isLiveShow()) {
                    position = this.fragment.pendingJoinCount;
                    if (this.fragment.currentMic.isMyMic()) {
                        position = this.fragment.giftManager.getPlayer().getCurPlayTime();
                    }

                    // Seconds are scaled to milliseconds, so a getTimeLong of 180 gives 180000.
                    this.fragment.songListFragment.showCountdown(position, (long) (this.fragment.currentMic.getTimeLong() * 1000));
                } else {
                    this.fragment.songListFragment.showCountdown(this.fragment.pendingJoinCount, (long) (this.fragment.currentMic.getTime() * 1000));
                }
            }

            if (this.fragment.isPaused) {
                position = this.fragment.pendingJoinCount;
                // Adds one second per pass, so a stored position of 4000 becomes 5000.
                this.fragment.pendingJoinCount = (int) (1000L + position);
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

    }
}
