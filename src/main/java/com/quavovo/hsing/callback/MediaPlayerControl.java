/*
 * Contract for controlling playback: start, pause, query time and duration, and switch camera.
 */
package com.quavovo.hsing.callback;

public interface MediaPlayerControl {
    void start2();

    void pause();

    long getCurPlayTime();

    long getDuration();

    void switchCamera();
}
