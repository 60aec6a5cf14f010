/*
 * Hands each emitted Bundle, null included, straight to the layout's handleResult; the observer
 * holds no state of its own.
 */
package com.quavovo.hsing.room.live.views;

import android.os.Bundle;

import androidx.lifecycle.Observer;

final class AnimStateObserver implements Observer<Bundle> {
    final LiveAnimLayout layout;

    AnimStateObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(Bundle bundle) {
        this.layout.handleResult(bundle);
    }
}
