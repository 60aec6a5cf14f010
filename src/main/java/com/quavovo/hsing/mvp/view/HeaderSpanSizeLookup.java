/*
 * Grid span rule: the item at adapter position 6 takes two spans, and every other item takes one.
 */
package com.quavovo.hsing.mvp.view;

import androidx.recyclerview.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final SignInDialog dialog;

    HeaderSpanSizeLookup(SignInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getSpanSize(int position) {
        return position == 6 ? 2 : 1;
    }
}
