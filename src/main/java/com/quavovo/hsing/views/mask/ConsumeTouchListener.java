/*
 * Claims every touch by returning true, so touches on the guide overlay never reach the views it
 * covers.
 */
package com.quavovo.hsing.views.mask;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final GuideMask.Builder builder;

    ConsumeTouchListener(GuideMask.Builder result) {
        this.builder = result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
