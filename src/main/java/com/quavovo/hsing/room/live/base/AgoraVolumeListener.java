/*
 * Forwards progress-control values to the shared AgoraVideoController singleton, scaling float
 * inputs to the integer ranges its setters take.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.callback.ProgressController;

public final class AgoraVolumeListener implements ProgressController {

    AgoraVolumeListener() {
    }

    @Override
    public void setLevel(int progress) {
        AgoraVideoController.Companion.getInstance().setPlaybackVolume(progress);
    }

    @Override
    public void setSpeed(float progress) {
        // Scales a fraction to a percentage and truncates, so 1.0f gives 100 and 1.5f gives 150.
        AgoraVideoController.Companion.getInstance().setVideoProfile((int) (progress * 100));

    }

    @Override
    public void setVolume(float progress) {
        // Scales by 200, so 0.5f gives 100, which is the same record volume that reset() restores.
        AgoraVideoController.Companion.getInstance().setRecordVolume((int) (progress * 200));
    }

    @Override
    public void reset() {
        AgoraVideoController.Companion.getInstance().setRecordVolume(100);
        AgoraVideoController.Companion.getInstance().setVideoProfile(100);
        AgoraVideoController.Companion.getInstance().setPlaybackVolume(0);
    }
}
