package com.quavovo.hsing.views;

import android.view.View;

/**
 * A tap on the ranking card goes to the card's own click handling.
 */
final class ScrollChildClickListener implements View.OnClickListener {
    final ScrollChildView view;

    ScrollChildClickListener(ScrollChildView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onClick(v);
    }
}
