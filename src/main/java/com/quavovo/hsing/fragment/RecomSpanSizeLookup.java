package com.quavovo.hsing.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

public final class RecomSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final RecomDataFragment fragment;

     RecomSpanSizeLookup(RecomDataFragment recomDataFragment) {
        this.fragment = recomDataFragment;
    }

    @Override
    public int getSpanSize(int i) {
        // The footer position (getTotalCount()) and positions 6 and 7, span 2 columns. Every
        // other position spans 1.
        return (fragment.getAdapter().getTotalCount() == i || i == 6 || i == 7) ? 2 : 1;
    }
}
