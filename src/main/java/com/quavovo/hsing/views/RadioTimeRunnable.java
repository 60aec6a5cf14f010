package com.quavovo.hsing.views;

/**
 * Posted about 20 times a second by RadioRefreshTask while a song plays: the remaining time is
 * shown and the lyrics redrawn at the current play time.
 */
final class RadioTimeRunnable implements Runnable {
    final KRoomRadioLiveLayout layout;

    RadioTimeRunnable(KRoomRadioLiveLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.lyricActive) {
            layout.updateTime((int) layout.getMillisecond());
        }
    }
}
