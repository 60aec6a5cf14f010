package com.quavovo.hsing.utils;

import com.opensource.svgaplayer.SVGACallback;

/**
 * An SVGA callback that only cares for the end of the animation.
 */
public abstract class AnimationEndListener implements SVGACallback {

    @Override
    public void onFinished() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
