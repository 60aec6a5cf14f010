/*
 * Forwards each touch on the popup to its anchorView and returns the anchor's result. An event
 * with action 1 (ACTION_UP) also dismisses the popup. With no anchor, the touch is left unhandled.
 */
package com.quavovo.hsing.dialog;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final GuidePopupWindow popup;

    PopupTouchListener(GuidePopupWindow popup) {
        this.popup = popup;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (this.popup.anchorView == null) {
            return false;
        }
        boolean result = this.popup.anchorView.dispatchTouchEvent(event);
        if (event.getAction() == 1) {
            this.popup.dismiss();
        }
        return result;
    }
}
