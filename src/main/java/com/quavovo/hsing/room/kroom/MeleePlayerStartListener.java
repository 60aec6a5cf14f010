/*
 * Frame-animation listener that, once the frame sequence finishes, starts the fade ObjectAnimator
 * from MeleePlayerLayout.getFadeAnimator when one exists.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.ObjectAnimator;

import com.quavovo.hsing.utils.AnimationFactory;

final class MeleePlayerStartListener implements AnimationFactory.FrameAnimationListener {
    final MeleePlayerLayout layout;

    MeleePlayerStartListener(MeleePlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onFrameAnimationEnd() {
        ObjectAnimator alphaAnim = MeleePlayerLayout.getFadeAnimator(layout);
        if (alphaAnim != null) {
            alphaAnim.start();
        }
    }
}
