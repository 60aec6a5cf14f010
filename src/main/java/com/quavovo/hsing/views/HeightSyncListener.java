/*
 * Copies the KRoomRadioLiveLayout's height onto another view once the layout has been measured to
 * a non-zero height.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class HeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
    HeightSyncListener(KRoomRadioLiveLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int height = this.layout.getHeight();
        // A height of zero means no layout pass has sized the layout yet, so the listener keeps
        // waiting. It unregisters first, so the layout change caused by setLayoutParams does not
        // run it again.
        if (height != 0) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            layoutParams.height = height;
            this.view.setLayoutParams(layoutParams);
        }
    }

    final KRoomRadioLiveLayout layout;
    final View view;
}
