package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.encoder.RtmpPlayer;

/**
 * End of the countdown before a live show: the countdown goes away and the camera starts pushing
 * to the show's RTMP url.
 */
class CountdownListener extends AnimatorListenerAdapter {
    final LiveShowLayout layout;

    CountdownListener(LiveShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.countdownView.setVisibility(View.GONE);
        if (layout.currentMic == null || layout.cameraView == null || layout.rtmpUrl == null) {
            return;
        }
        layout.rtmpStream = new RtmpPlayer(layout.cameraView, layout.rtmpUrl, layout.currentMic.getId(), layout.rtmpCallback, 1);
        new RtmpStartThread(layout.rtmpStream, "rtmp", null, false, false).start();
    }
}
