package com.ralbevan.mobile.mediasdk;

/** The part of the media engine the audio device manager drives directly. */
public interface YYMediaInterface {
    /** Tells the engine whether the player output is stereo. */
    void setStereoPlayer(boolean stereo);
}
