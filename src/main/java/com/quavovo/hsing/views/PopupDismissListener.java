/*
 * Cancels TopToast's pending dismiss task once the popup window is dismissed.
 */
package com.quavovo.hsing.views;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        TopToast.handler.removeCallbacks(TopToast.dismissTask);
    }
}
