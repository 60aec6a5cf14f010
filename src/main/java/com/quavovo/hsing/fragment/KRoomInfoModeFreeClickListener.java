/*
 * Debounced click handler that routes each accepted click to KRoomInfoFragmentNew.onViewClicked
 * with the clicked view unchanged; DebouncingOnClickListener decides which rapid clicks reach
 * doClick.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoModeFreeClickListener extends DebouncingOnClickListener {

    final KRoomInfoFragmentNew infoFragment;
    final KRoomInfoFragmentNew_ViewBinding binding;

    KRoomInfoModeFreeClickListener(KRoomInfoFragmentNew_ViewBinding binding, final KRoomInfoFragmentNew infoFragment) {
        super();
        this.binding = binding;
        this.infoFragment = infoFragment;
    }

    @Override
    public void doClick(View view) {
        infoFragment.onViewClicked(view);
    }
}
