/*
 * Debounced click listener from the room info view binding. It forwards each accepted click, with
 * its view, to the fragment's shared onViewClicked method, as the cover and theme-library
 * listeners do.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoModeClickListener extends DebouncingOnClickListener {

    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoModeClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew kRoomInfoFragment) {
        this.binding = binding;
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void doClick(View view) {
        kRoomInfoFragment.onViewClicked(view);
    }
}
