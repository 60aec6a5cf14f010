/*
 * Applies KroomAdmire's stored text state: the width is set to textWidth truncated to int (120.7
 * becomes 120), then the text is set and the icon shown only when hasIcon is true.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewGroup;

class KroomAdmireUpdateRunnable implements Runnable {
    final KroomAdmire admire;

    KroomAdmireUpdateRunnable(KroomAdmire admire) {
        this.admire = admire;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = admire.getLayoutParams();
        params.width = (int) admire.textWidth;
        admire.requestLayout();
        admire.textView.setText(admire.text);
        admire.iconView.setVisibility(admire.hasIcon ? View.VISIBLE : View.GONE);
    }
}
