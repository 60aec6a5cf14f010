package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's playback callback (com.opensource.svgaplayer, not served by any registry): told when
 * an SVGAImageView's animation pauses, finishes, starts a new loop and steps to a frame.
 */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
