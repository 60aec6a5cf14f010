/*
 * Shows or hides the blacklist's empty-state view from a Boolean flag. When the flag is true it
 * also fills in the no-data content and stops the adapter from offering further items.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

final class BlackBlockNoDataObserver implements Observer<Boolean> {
    final BlackBlockFragment fragment;

    @Override
    public final void onChanged(Boolean it) {
        View noData = fragment.getBinding().noData;
        noData.setVisibility(it.booleanValue() ? View.VISIBLE : View.GONE);
        if (it) {
            fragment.getBinding().noData.showNoData();
            fragment.getAdapter().setHasMore(false);
        }
    }

    BlackBlockNoDataObserver(BlackBlockFragment fragment) {
        this.fragment = fragment;
    }
}
