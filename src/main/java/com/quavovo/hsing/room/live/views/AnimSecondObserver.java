package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class AnimSecondObserver implements Observer<Object> {
    final LiveAnimLayout layout;

    AnimSecondObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(Object obj) {
        LiveAnimLayout.getAnimController(this.layout).setAnimView(LiveAnimLayout.getBinding(this.layout).superLayout.animView);
        LiveAnimLayout.getAnimController(this.layout).play(obj, true);
    }
}
