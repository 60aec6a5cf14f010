/*
 * Plays each emitted animation object in the super layout's anim view; the view is set first
 * because AnimObjectObserver points the same controller at the high layout.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class AnimSecondObserver implements Observer<Object> {
    final LiveAnimLayout layout;

    AnimSecondObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(Object anim) {
        this.layout.getAnimController().setAnimView(this.layout.getBinding().superLayout.animView);
        this.layout.getAnimController().play(anim, true);
    }
}
