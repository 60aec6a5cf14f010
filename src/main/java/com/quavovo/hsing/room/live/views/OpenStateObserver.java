/*
 * Shows or hides the top view's children from the open-state flag. True makes every child except
 * the close-live-room button invisible, and false makes all children visible again.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.ui.util.CommonExtKt;

final class OpenStateObserver implements Observer<Boolean> {
    final LiveTopView topView;

    @Override
    public final void onChanged(Boolean isOpened) {
        // Unboxing a null emission here throws NullPointerException.
        if (isOpened) {
            int index = 0;

            // hide everything except the close button
            for (int childCount = this.topView.getChildCount(); index < childCount; ++index) {
                View child = this.topView.getChildAt(index);
                if (child.getId() != R.id.iv_close_live_room) {
                    CommonExtKt.setInvisible(child);
                }
            }
        } else {
            int index = 0;

            // This branch also sets the close button visible, although the other branch never
            // hides it.
            for (int childCount = this.topView.getChildCount(); index < childCount; ++index) {
                View child = this.topView.getChildAt(index);
                CommonExtKt.setVisible(child);
            }
        }

    }

    OpenStateObserver(LiveTopView view) {
        this.topView = view;
    }
}
