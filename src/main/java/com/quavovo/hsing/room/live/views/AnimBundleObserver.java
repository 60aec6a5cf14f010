/*
 * Forwards each Bundle emitted by the observed LiveData, null included, straight to the layout's
 * handleGiftSent, keeping no state of its own.
 */
package com.quavovo.hsing.room.live.views;

import android.os.Bundle;

import androidx.lifecycle.Observer;

final class AnimBundleObserver implements Observer<Bundle> {
    final LiveAnimLayout layout;

    AnimBundleObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(Bundle bundle) {
        this.layout.handleGiftSent(bundle);
    }
}
