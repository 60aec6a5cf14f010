package com.quavovo.hsing.views;

import app.encoder.RtmpPlayer;

/**
 * Starts an RTMP push off the main thread: the player streams, with the accompaniment at path
 * when there is one.
 */
class RtmpStartThread extends Thread {
    final RtmpPlayer player;
    final String path;
    final boolean stereo;
    final boolean vocal;

    RtmpStartThread(KRoomTopLayout layout, String name, String path, boolean stereo, boolean vocal) {
        this(layout.rtmpPlayer, name, path, stereo, vocal);
    }

    RtmpStartThread(RtmpPlayer player, String name, String path, boolean stereo, boolean vocal) {
        super(name);
        this.player = player;
        this.path = path;
        this.stereo = stereo;
        this.vocal = vocal;
    }

    @Override
    public void run() {
        if (player != null && !player.isReleased()) {
            player.start(path, stereo, vocal);
        }
    }
}
