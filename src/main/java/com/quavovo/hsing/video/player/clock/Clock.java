/*
 * Time source that the renderer polls every frame and drives on play, pause and end.
 */
package com.quavovo.hsing.video.player.clock;

/**
 * 渲染素材时参照的播放时钟
 */
public interface Clock {

    void play();

    void pause();

    long getDuration();

    long getCurrentTime();

    void seekTo(long position);
}
