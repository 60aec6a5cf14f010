/*
 * Permission-request callback that starts the layout's local preview only when the granted flag is
 * true; otherwise nothing happens, and both permission lists go unused.
 */
package com.quavovo.hsing.room.live.views;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

final class LiveLinkPermissionListener implements RequestCallback {
    final LiveLinkLayout layout;

    LiveLinkPermissionListener(LiveLinkLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onResult(boolean granted, List<String> grantedList, List<String> deniedList) {
        if (granted) {
            this.layout.startLocalPreview();
        }
    }
}
