/*
 * Listens to SVGA playback. When the reported progress equals exactly 1.0, it hides the activity's
 * mFlCarPreview and stops previewSvga, while pause, finish and repeat events do nothing.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;

class PropDetailsSvgaCallback implements SVGACallback {
    final PropDetailsActivity activity;

    PropDetailsSvgaCallback(PropDetailsActivity activity){
this.activity = activity;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int i, double v) {
        // Once the animation reaches its last frame, hide the car preview
        if (v == 1.0){
            activity.mFlCarPreview.setVisibility(View.GONE);
            // Both views are read from the activity, so mFlCarPreview must be bound and
            // previewSvga assigned before playback reaches its end.
            activity.previewSvga.stopAnimation();

        }
    }
}
