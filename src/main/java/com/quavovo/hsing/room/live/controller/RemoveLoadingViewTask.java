/*
 * Removes the inflated loading view from the room's root layout. It acts only while the
 * controller's lifecycle is not destroyed and the loading view is a direct child of that root
 * layout; otherwise it does nothing.
 */
package com.quavovo.hsing.room.live.controller;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.Lifecycle;

import java.util.Objects;

final class RemoveLoadingViewTask implements Runnable {
    final LiveRoomEventHandler controller;

    @Override
    public final void run() {
        // The task may run after the controller's lifecycle has ended, so the state is checked
        // before the binding is touched.
        if (this.controller.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            ViewStubProxy loadingView = this.controller.getMRootBinding().loadingView;
            // An uninflated stub has no root view to remove.
            if (loadingView.isInflated()) {
                ViewStubProxy inflatedView = this.controller.getMRootBinding().loadingView;
                View root = inflatedView.getRoot();
                // The parent check stops a second run, or a view placed elsewhere, from removing
                // anything.
                if (Objects.equals(root.getParent(), this.controller.getMRootBinding().rootLayout)) {
                    FrameLayout frameLayout = this.controller.getMRootBinding().rootLayout;
                    inflatedView = this.controller.getMRootBinding().loadingView;
                    frameLayout.removeView(inflatedView.getRoot());
                }
            }
        }
    }

    RemoveLoadingViewTask(LiveRoomEventHandler liveRoomEventHandler) {
        this.controller = liveRoomEventHandler;
    }
}
