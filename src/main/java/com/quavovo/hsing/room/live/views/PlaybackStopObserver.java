/*
 * Stateless singleton that resumes face effects through FaceEffectManager on every emission,
 * ignoring whether the value is true, false or null.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.utils.FaceEffectManager;

final class PlaybackStopObserver implements Observer<Boolean> {
    public static final PlaybackStopObserver INSTANCE = new PlaybackStopObserver();

    PlaybackStopObserver() {
    }

    @Override
    public final void onChanged(Boolean bool) {
        FaceEffectManager.getInstance().resumeEffect();
    }
}
