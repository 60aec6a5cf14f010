/*
 * A popup window whose click handler is empty, plus a callback reporting a clicked view and
 * position.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.widget.PopupWindow;

public class ItemPopupWindow extends PopupWindow implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
