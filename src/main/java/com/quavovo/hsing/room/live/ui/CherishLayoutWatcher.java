/*
 * Global layout listener that holds a CherishTabBackgroundListener. Unlike that listener, it never
 * removes itself from the tree observer, so it runs on every layout pass while registered.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.ViewTreeObserver;

final class CherishLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    final CherishTabBackgroundListener tabListener;

    @Override
    public final void onGlobalLayout() {
        // 只取出宿主 Activity，不做其他处理
        CherishJoinedActivity activity = tabListener.activity;
    }


    CherishLayoutWatcher(CherishTabBackgroundListener tabListener) {
        this.tabListener = tabListener;
    }
}
