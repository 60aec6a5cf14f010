/*
 * Plays each emitted animation object in the high layout's anim view, pointing the layout's shared
 * anim controller at that view before calling play.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class AnimObjectObserver implements Observer<Object> {
    final LiveAnimLayout layout;

    AnimObjectObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(Object anim) {
        this.layout.getAnimController().setAnimView(this.layout.getBinding().highLayout.animView);
        this.layout.getAnimController().play(anim, true);
    }
}
