/*
 * Playback listener for the clan space SVGA background; it only records the current frame number
 * on the activity and ignores finish, pause and repeat events.
 */
package com.quavovo.hsing.activity;

import com.opensource.svgaplayer.SVGACallback;

class ClanSpaceSvgaCallback implements SVGACallback {
    final ClanSpaceActivity activity;

    ClanSpaceSvgaCallback(ClanSpaceActivity activity) {
        this.activity = activity;
    }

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
        this.activity.svgaFrame = frame;
    }
}
