/*
 * Observes a Boolean LiveData for LiveLinkLayout and toggles the mini link container. A true value
 * hides the container only while the live view model is not connected and the link view model is
 * not busy. A false value shows the container again when the link view model reports a connected
 * link.
 */
package com.quavovo.hsing.room.live.views;

import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.ui.util.CommonExtKt;

final class LinkStateObserver implements Observer<Boolean> {
    final LiveLinkLayout linkLayout;

    LinkStateObserver(LiveLinkLayout liveLinkLayout) {
        this.linkLayout = liveLinkLayout;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Boolean bool) {
        // The true branch always returns early, so a true value can never make the container
        // visible. In both branches the container is changed only when the layout returns it
        // non-null.
        if (bool.booleanValue()) {
            if (!this.linkLayout.getLiveViewModel().isConnected() && !this.linkLayout.getLinkViewModel().isLinkBusy()) {
                FrameLayout frameLayout = this.linkLayout.getMiniContainer();
                if (frameLayout != null) {
                    CommonExtKt.setGone(frameLayout);
                    return;
                }
                return;
            }
            return;
        }
        if (this.linkLayout.getLinkViewModel().isLinkConnected()) {
            FrameLayout frameLayout2 = this.linkLayout.getMiniContainer();
            if (frameLayout2 != null) {
                CommonExtKt.setVisible(frameLayout2);
            }
        }
    }
}
